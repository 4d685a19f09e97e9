/*
 * Lets the user pick photos from an album view, so that the caller holds at most nine in total,
 * and hands their paths back to the launching screen. The caller starts it through instance with
 * the number of photos it already holds, and onCreate turns that into the album's remaining
 * allowance and listens for back, next and preview. Next returns the chosen paths as a JSON array
 * string under the extra imgUrlList. Preview opens PreviewPhotoFragment, whose finish button
 * returns the same extra, so callers get one result shape either way. Every call to finish clears
 * the SelectedImageManager selection.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dallelix.albummodule.controller.AlbumModule;
import com.dallelix.albummodule.controller.SelectedImageManager;
import com.dallelix.albummodule.model.ImageElement;
import com.dallelix.common.utils.CameraDialogHelper;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.album.view.PhotoViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

public class AlbumActivity extends BaseFragmentActivity {
    public static final String CURRENT_SELECT_PHOTO_COUNT = "currentSelectPhotoCount";
    /**
     * Photos the caller already holds, read once from the launch intent in onCreate.
     */
    private int currentSelectPhotoCount;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is null when the intent carries no extras, so the activity must be started
        // through one of the instance methods, which always put this count.
        currentSelectPhotoCount = getIntent().getExtras().getInt(CURRENT_SELECT_PHOTO_COUNT);
        // Binding must happen before the next line, because albumModule is the ButterKnife field
        // that bind fills.
        ButterKnife.bind(this);
        // The album allows only what remains of nine: with 3 photos already held, up to 6 more can
        // be selected.
        albumModule.setMaxSelectCount(9 - currentSelectPhotoCount);
        albumModule.setAlbumListener(new AlbumModule.AlbumCallback() {
            @Override
            public void onBack() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onNext(List<ImageElement> selectedImageList) {
                // An empty selection keeps the activity open and shows a toast saying no picture
                // has been chosen yet.
                if (selectedImageList.size() < 1) {
                    ToastHelper.sendMsg(AlbumActivity.this, "还没选择图片");
                } else {
                    List<String> imgUrlList = getImgUrlList(selectedImageList);
                    Intent intent = new Intent();
                    // Paths go back as one JSON array string, for example ["/a.jpg","/b.jpg"],
                    // under the key imgUrlList.
                    intent.putExtra("imgUrlList", JSON.toJSONString(imgUrlList));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onPreview(List<ImageElement> selectedImageList) {
                if (selectedImageList.size() == 0) {
                    ToastHelper.sendMsg(AlbumActivity.this, "还没选择图片");
                } else {
                    List<String> imgUrlList = getImgUrlList(selectedImageList);
                    PreviewPhotoFragment viewPhotoFragment = PreviewPhotoFragment.instance(imgUrlList);
                    // The preview is shown inside this same activity through bindFragment, and the
                    // activity is not finished here; the preview's own button returns the paths
                    // later.
                    bindFragment(viewPhotoFragment, true);
                }
            }
        });
    }

    @NonNull
    public List<String> getImgUrlList(List<ImageElement> selectedImageList) {
        List<String> imgUrlList = new ArrayList<>();
        for (ImageElement ie : selectedImageList) {
            imgUrlList.add(ie.getPath());
        }
        return imgUrlList;
    }

    @Override
    public boolean hasNestedFragment() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    /**
     * Starts the album for a result; the outcome arrives in the calling activity's
     * onActivityResult with the given request code.
     */
    public static void instance(Activity activity, int requestCode, int currentSelectPhotoCount) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(AlbumActivity.CURRENT_SELECT_PHOTO_COUNT, currentSelectPhotoCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity variant, but the result is delivered to the fragment, and the
     * fragment's context builds the intent.
     */
    public static void instance(Fragment fragment, int requestCode, int currentSelectPhotoCount) {
        Intent intent = new Intent(fragment.getContext(), AlbumActivity.class);
        intent.putExtra(AlbumActivity.CURRENT_SELECT_PHOTO_COUNT, currentSelectPhotoCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Bind(R.id.albumModule)
    AlbumModule albumModule;

    @Override
    public void finish() {
        // The shared selection is cleared on every exit that goes through finish, whether
        // cancelled, confirmed from the album, or confirmed from the preview.
        super.finish();
        SelectedImageManager.getInstance().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 is handled here; other codes and
        // cancellations get just the base class call above.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            CameraDialogHelper.onActivityResult(this, 0, false, data, new CameraDialogHelper.Callback() {
                @Override
                public void done(String filePath) {
                    // The single reported file path becomes a one-page preview, so its title reads
                    // 1/1.
                    PreviewPhotoFragment viewPhotoFragment = PreviewPhotoFragment.instance(Collections.singletonList(filePath));
                    bindFragment(viewPhotoFragment, true);
                }
            });
        }

    }

    /**
     * Pages through a list of photo paths, shows a page counter in the toolbar, and has a finish
     * button that returns the paths to the activity's caller.
     */
    public static class  PreviewPhotoFragment extends BasePage {

        /**
         * Parsed from the arguments in onCreate; every later method assumes it holds at least one
         * path.
         */
        private List<String> photoPaths;

        ToolbarView toolbar;

        public static PreviewPhotoFragment instance(List<String> imgUrlList) {
            PreviewPhotoFragment fragment = new PreviewPhotoFragment();
            Bundle args = new Bundle();
            // The list is stored in the arguments as a JSON string and parsed back in onCreate.
            args.putString("imgUrlList", JSON.toJSONString(imgUrlList));
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Kept unparsed so the finish button can return exactly the JSON it was given.
         */
        String imgUrlListJson;

        @SuppressWarnings("unchecked")
        @Override
        public void onCreate(@Nullable Bundle bundle) {
            super.onCreate(bundle);
            imgUrlListJson = getArguments().getString("imgUrlList");
            photoPaths =  JSON.parseObject(imgUrlListJson, List.class);
            // An absent or empty list fails here with an assertion error, so instance must be
            // given at least one path.
            Assert.assertNotNull(photoPaths);
            Assert.assertTrue(photoPaths.size() > 0);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_preview_photo;
        }

        @Override
        public ToolbarView configureToolbar(View view) {
            // formatTitle reads photoPaths, so the toolbar can only be built once onCreate has
            // parsed the list.
            toolbar = new ToolbarView.Builder(view)
                        .title(formatTitle(1))
                        .extraTextLayout(R.layout.component_toolbar_extra_text, R.string.register_finish_button_txt)
                        .onClickExtra(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // Returns the same extra key and JSON form as the album's next
                                // action, then finishes the hosting activity, which also clears
                                // the shared selection.
                                intent.putExtra("imgUrlList", imgUrlListJson);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        })
                        .build();
            return toolbar;
        }

        public String formatTitle(int page) {
            // Page numbers start at 1: the third of five photos gives "3/5".
            return CompatibilityHelper.format("%1$d/%2$d", page, photoPaths.size());
        }

        @Bind( R.id.viewPager)
        ViewPager viewPager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Binding needs the view inflated by super.onCreateView; viewPager stays null until
            // this line.
            ButterKnife.bind(this, view);
            PhotoViewPagerAdapter pagerAdapter = new PhotoViewPagerAdapter(getContext(), photoPaths, null, false);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The guard skips the title update when no toolbar has been built.
                    if (toolbar != null) {
                        // Pager positions start at 0, so position 2 shows as page 3.
                        toolbar.setTvToolbarTitle(formatTitle(position + 1));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Unbinding sets viewPager to null, so the fragment no longer holds the destroyed
            // view.
            ButterKnife.unbind(this);
        }
    }
}
