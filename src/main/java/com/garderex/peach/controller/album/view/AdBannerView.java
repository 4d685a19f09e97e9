/*
 * Shows a paged banner of ads and refreshes it from a remote fetch. initial must run before
 * fetchAdList, because the fetch callback clears and refills the list passed to initial; the ads
 * field is null until then. The banner turns on its own, with manual swiping, only when it holds
 * more than one ad; a single ad or an empty list leaves paging off. A failed fetch is retried
 * once, and a second failure is shown as an error toast.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.dallelix.common.view.CustomConvenientBanner;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.Ad;
import com.garderex.peach.model.Callback;
import com.orhanobut.logger.Logger;

import java.util.List;

public class AdBannerView extends CustomConvenientBanner {

    static final String logTag = AdBannerView.class.getSimpleName();

    List<Ad> ads;

    /**
     * The field keeps this exact list, and fetchAdList later refills it in place before calling
     * notifyDataSetChanged, so the caller's list changes too.
     */
    public void initial(List<Ad> ads) {
        this.ads = ads;
        setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return newHolder();
                    }

                    public AlbumGridBannerHolderView newHolder() {
                        return new AlbumGridBannerHolderView();
                    }
                },
                this.ads);

        // 5000L is the interval passed to startTurning; with two or more pages the banner turns by
        // itself and can also be swiped.
        if (ads.size() > 1) {
            startTurning(5000L).setManualPageable(true);
        } else {
            setManualPageable(false);
        }
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * retried marks the second attempt: it is passed on to Ad.fetch and decides whether a failure
     * starts one more call or shows an error.
     */
    public void fetchAdList(final boolean retried) {
        Ad.fetch(
                (new Callback() {

                    @Override
                    public void success(Object r) {
                        handleAds((List<Ad>) r);
                    }

                    public void handleAds(List<Ad> newAds) {
                        Logger.t(logTag).i("fetch hot photos success");
                        // A null or empty result keeps the current ads rather than blanking the
                        // banner.
                        if (newAds != null && newAds.size() != 0) {
                            ads.clear();
                            ads.addAll(newAds);
                            notifyDataSetChanged();

                            if (ads.size() > 1) {
                                startTurning(5000L).setManualPageable(true);
                            } else {
                                setManualPageable(false);
                            }
                        }
                    }

                    @Override
                    public void failure(int error_code, String error_msg) {
                        // Example: fetchAdList(false) fails, so fetchAdList(true) runs; if that
                        // also fails, the error code is shown and no further retry happens.
                        if (!retried) {
                            fetchAdList(true);
                        } else {
                            CallbackHelper.showErrorToaster(getContext(), error_code);
                        }
                    }
                }),
                retried,
                "");
    }
}
