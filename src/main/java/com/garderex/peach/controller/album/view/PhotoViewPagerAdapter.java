/*
 * Supplies PhotoViewPager pages from a list of photo URLs. Each page inflates a layout holding a
 * zoomable PhotoView and a loading image, loads the URL through ImageLoader, and hides the loading
 * image once the load succeeds or fails. When watermark is set, each URL gets the same fixed query
 * suffix that PhotoDownloadButton appends. updateSource swaps the list; because getItemPosition
 * answers POSITION_NONE, every swap rebuilds all live pages. destroyItem cancels a page's Glide
 * request before removing its view.
 */
package com.garderex.peach.controller.album.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.album.fragment.PhotoFragment;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> photoUrls;
    private final ImageLoader imageLoader;
    /**
     * Set on every PhotoView, so taps on any page reach this one listener.
     */
    private final PhotoFragment.MyTabListener tabListener;
    private final boolean watermark;
    private final int screenWidth;
    private final int screenHeight;

    public PhotoViewPagerAdapter(Context context, List<String> photoUrls, PhotoFragment.MyTabListener tabListener, boolean watermark) {
        this.photoUrls = photoUrls;
        this.tabListener = tabListener;
        this.context = context;
        this.watermark = watermark;
        imageLoader = new ImageLoader(context);

        // The context must be an Activity; the screen size is read once, at construction.
        screenWidth = EnvUtils.getScreenWidth((Activity) context);
        screenHeight = EnvUtils.getScreenHeight((Activity) context);
    }

    public void updateSource(List<String> photoUrls) {
        this.photoUrls = photoUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives zero pages.
        return photoUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate each page on
        // notifyDataSetChanged, so a new list shows at once even where positions match.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root layout as its key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the pager expects instantiateItem to add the view itself,
        // which happens after loading starts.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_photo_viewpager, container, false);
        PhotoView imageView = (PhotoView) layout.findViewById(R.id.photoView);
        final ImageView loadingView = (ImageView) layout.findViewById(R.id.loading_view);
        imageView.setOnViewTapListener(tabListener);
        String photoUrl = photoUrls.get(position);

        // The suffix is joined with "?", so watermarked URLs must not already contain a query
        // string.
        imageLoader.load(watermark ? photoUrl + "?imageView2/2/w/1080/h/1080/q/80%7Cwatermark/1/dissolve/80/ws/0.15/image/" +
                "aHR0cDovL2FjLWVrb2VqNGF3LmNsb3VkZG4uY29tL2EwMDI4NjNjNDFjZDc5MDQucG5n" : photoUrl,
                imageView, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return hideLoading(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return hideLoading((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }

                    // Both overloads return false, which in Glide's RequestListener lets Glide
                    // still set the result or error on the target; they only hide the loading
                    // image.
                    public boolean hideLoading(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }

                    public boolean hideLoading(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                }, false, true, null, null);

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing on the PhotoView cancels any load still running, so it cannot draw into a page
        // already removed from the pager.
        Glide.clear((View) ((View) object).findViewById(R.id.photoView));
        container.removeView((View) object);
    }
}
