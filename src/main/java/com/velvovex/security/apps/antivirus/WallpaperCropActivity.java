/*
 * Shows a downloaded or saved wallpaper under a fixed-aspect crop window, gates applying it behind
 * rewarded ads, and then crops the bitmap and opens ChargingScreenActivity. onCreate loads the
 * image with Glide; the load callbacks store the bitmap, set imageLoaded and defer
 * updateCropLayout, which fits the bitmap into the ImageView and sizes the crop overlay to the
 * screen's aspect ratio. The confirm button either starts showRewardAd, whose reward callback
 * raises watchedAdsCount and may unlock the wallpaper, or runs a background thread that saves,
 * crops and caches the bitmap. cropBitmap depends on the image matrix set by updateCropLayout and
 * on the overlay's current window, converted to bitmap pixels by updateCropBounds.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropImageOptions;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropOverlayView;

import java.util.List;

public class WallpaperCropActivity extends BaseActivity {

    /**
     * Intent extra key under which a WallpaperInfo parcel is both read in onCreate and passed on
     * to ChargingScreenActivity.
     */
    public static final String EXTRA_WALLPAPER_INFO_KEY = "EXTRA_WALLPAPER_INFO";
    private WallpaperInfo wallpaperInfo;
    private ImageView wallpaperImage;
    /**
     * Pending ad request; cleared once an ad arrives and cancelled when a new request starts or
     * the activity is destroyed.
     */
    private RewardAdLoader rewardAdLoader;
    /**
     * Ad obtained from the last successful request; any previous one is destroyed before a new
     * request starts.
     */
    private FullScreenAdAdapter rewardedAd;
    private ProgressBar progressBar;
    private CropOverlayView cropOverlay;
    /**
     * Full loaded bitmap; it is both saved to a file and the source that cropBitmap cuts from.
     */
    private Bitmap wallpaperBitmap;
    private View confirmButton;
    /**
     * Set only by the Glide callbacks; until then confirm clicks do nothing and onStart leaves the
     * progress bar alone.
     */
    private boolean imageLoaded;
    /**
     * Bitmap bounds in ImageView coordinates after centre-fit scaling, set by updateCropLayout and
     * used as the crop window's outer limit.
     */
    private RectF cropRect;
    /**
     * Crop window in bitmap pixels, filled by updateCropBounds just before cropBitmap rounds them.
     */
    private float cropLeft = 0;
    private float cropTop = 0;
    private float cropWidth = 0;
    private float cropHeight = 0;
    private TextView countText;
    private View countBackground;
    /**
     * Ads the user must watch to unlock this wallpaper; zero or less means no ads are required.
     */
    private int totalCount;
    /**
     * Holds the temporary views inflated for the count-up animation; emptied and hidden when it
     * ends.
     */
    private ViewGroup animContainer;

    /**
     * Reads the WallpaperInfo extra (assumed present), chooses the ad quota by wallpaper type,
     * wires the confirm button, shows the watched/total counter and starts loading the image from
     * the saved file or the HD URL.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logEvent("SmartLock_DisplayPage_Viewed");
        setContentView(R.layout.b1);
        animContainer = (ViewGroup) findViewById(R.id.jg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.jc);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.jf);
        wallpaperInfo = getIntent().getParcelableExtra(EXTRA_WALLPAPER_INFO_KEY);
        if (wallpaperInfo.isHotWallpaper) {
            totalCount = WallpaperHelper.getHotAdsCount();
        } else {
            totalCount = WallpaperHelper.getNormalAdsCount();
        }
        confirmButton = findViewById(R.id.jh);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks before the bitmap arrives are ignored because cropBitmap needs
                // wallpaperBitmap and a laid-out image matrix.
                if (imageLoaded) {
                    // A locked wallpaper with a positive quota asks for another ad; an unlocked
                    // one, or one with no quota, goes straight to apply.
                    if (!wallpaperInfo.isUnlocked && totalCount > 0) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        showRewardAd();
                    } else {
                        // Disabled here so repeated taps cannot start several crop threads;
                        // onStart enables it again on return.
                        confirmButton.setClickable(false);
                        // If the bar is already visible it is hidden and re-shown after 200 ms.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        // Saving the file and cropping run off the main thread; the cropped and
                        // full bitmaps are handed over through WallpaperBitmapCache, not through
                        // the intent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The file is written once; the flag is set before saving so later
                                // opens load from the file branch in onCreate.
                                if (!wallpaperInfo.isInternalSaved) {
                                    wallpaperInfo.isInternalSaved = true;
                                    WallpaperHelper.saveWallpaper(wallpaperBitmap, wallpaperInfo.mediaId);
                                    WallpaperStore.saveWallpaper(wallpaperInfo);
                                }
                                Bitmap bitmap = cropBitmap();
                                WallpaperBitmapCache.getInstance().setCurrentWallpaper(bitmap);
                                WallpaperBitmapCache.getInstance().setPreviewWallpaper(wallpaperBitmap);
                                Intent intent = new Intent(WallpaperCropActivity.this, ChargingScreenActivity.class);
                                intent.putExtra(EXTRA_WALLPAPER_INFO_KEY, wallpaperInfo);
                                startActivity(intent);
                            }
                        }).start();
                    }
                }
            }
        });
        countBackground = findViewById(R.id.ji);
        countBackground.setBackgroundResource(R.drawable.x2);
        countText = (TextView) findViewById(R.id.jj);
        // The counter is hidden once the quota is met or when there is no quota; otherwise it
        // reads e.g. "1/3" for one of three ads watched.
        if (wallpaperInfo.watchedAdsCount == totalCount || totalCount <= 0) {
            countBackground.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        } else {
            countText.setText(wallpaperInfo.watchedAdsCount + "/" + totalCount);
        }
        cropOverlay = (CropOverlayView) findViewById(R.id.je);
        setupCropOverlay();
        wallpaperImage = (ImageView) findViewById(R.id.jd);
        // Both load branches share the same callbacks; only the source differs, a local file for
        // saved wallpapers and hdUrl otherwise.
        if (wallpaperInfo.isInternalSaved) {
            GlideRegistry.with(this)
                    .load(WallpaperHelper.getWallpaperFile(wallpaperInfo.mediaId))
                    .asBitmap()
                    .into(new ImageViewTarget<Bitmap>(wallpaperImage) {
                        @Override
                        protected void setResource(final Bitmap resource) {
                            progressBar.setVisibility(View.GONE);
                            confirmButton.setClickable(true);
                            wallpaperImage.setImageBitmap(resource);
                            wallpaperBitmap = resource;
                            imageLoaded = true;
                            // The crop layout is deferred 10 ms onto the view's queue rather than
                            // computed inside the callback.
                            view.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            updateCropLayout();
                                        }
                                    },
                                    10);
                        }

                        @Override
                        public void onLoadFailed(final Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed or cleared load closes the screen, since there is no bitmap
                            // to crop.
                            finish();
                        }

                        @Override
                        public void onLoadCleared(final Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            finish();
                        }
                    });
        } else {
            GlideRegistry.with(this)
                    .load(wallpaperInfo.hdUrl)
                    .asBitmap()
                    .into(new ImageViewTarget<Bitmap>(wallpaperImage) {
                        @Override
                        protected void setResource(final Bitmap resource) {
                            progressBar.setVisibility(View.GONE);
                            confirmButton.setClickable(true);
                            wallpaperImage.setImageBitmap(resource);
                            wallpaperBitmap = resource;
                            imageLoaded = true;
                            view.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            updateCropLayout();
                                        }
                                    },
                                    10);
                        }

                        @Override
                        public void onLoadFailed(final Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            finish();
                        }

                        @Override
                        public void onLoadCleared(final Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            finish();
                        }
                    });
            // The network dialog is shown only on the URL branch; a saved wallpaper loads without
            // a connection.
            if (!SystemUtils.isNetworkConnected()) {
                showDialog(new NetworkErrorDialog(this));
            }
        }
    }

    /**
     * Runs again when the user returns from the next screen, re-enabling the confirm button that
     * the apply path disabled and hiding the progress bar once an image is present.
     */
    @Override
    public void onStart() {
        super.onStart();
        confirmButton.setClickable(true);
        if (imageLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * On API 19 and later the layout draws under a translucent status bar, so the root view gets
     * top padding equal to the status bar height to keep content below it.
     */
    @Override
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarAlpha(this, 0x2c);
            findViewById(R.id.gb).setPadding(0, StatusBarHelper.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one rewarded ad with a 10 second timeout, replacing any earlier ad or pending
     * request so only one of each is live; the progress bar stays visible until the request
     * finishes either way.
     */
    private void showRewardAd() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        long currentTime = System.currentTimeMillis();

        if (rewardAdLoader != null) {
            rewardAdLoader.cancel();
        }
        rewardAdLoader = RewardAdLoaderFactory.create("RewardVideo");
        rewardAdLoader.setTimeout(10 * 1000);
        rewardAdLoader.load(1, new RewardAdLoader.RewardAdLoadListener() {
            @Override
            public void onAdReceived(final RewardAdLoader loader, final List<FullScreenAdAdapter> ads) {
                progressBar.setVisibility(View.GONE);
                rewardAdLoader = null;
                // The loader reference is cleared first so onDestroy does not cancel a request
                // that has already completed.
                if (isFinishing()) {
                    return;
                }
                // Only the first ad is used because exactly one was requested.
                rewardedAd = ads.get(0);
                rewardedAd.setExpireListener(new FullScreenAdAdapter.FullScreenAdListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onFailed(final CodedError errorResult) {

                    }

                    @Override
                    public void onRewarded(final int amount) {
                        // Each reward adds one watched ad; reaching the quota unlocks the
                        // wallpaper, otherwise the counter animates from the old count to the new
                        // one, e.g. 0 to 1 of 3.
                        wallpaperInfo.watchedAdsCount++;
                        if (wallpaperInfo.watchedAdsCount == totalCount || totalCount <= 0) {
                            countBackground.setVisibility(View.GONE);
                            countText.setVisibility(View.GONE);
                            wallpaperInfo.isUnlocked = true;
                        } else {
                            playUnlockAnimation(wallpaperInfo.watchedAdsCount - 1);
                        }
                        // The updated count and unlock flag are persisted after every reward, so
                        // progress survives leaving the screen.
                        WallpaperStore.saveWallpaper(wallpaperInfo);
                    }
                });
                rewardedAd.onExpired();
            }

            @Override
            public void onAdFinished(final RewardAdLoader loader, final CodedError errorResult) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Releases the cached bitmaps, the shown ad and any pending ad request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WallpaperBitmapCache.getInstance().clearCurrentWallpaper();
        WallpaperBitmapCache.getInstance().clearPreviewWallpaper();
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        if (rewardAdLoader != null) {
            rewardAdLoader.cancel();
        }
    }

    /**
     * Plays a roughly 2.3 second count-up: fade in the old count, roll it up into the new one,
     * pause 500 ms, then shrink and slide the digits onto the real counter, which is updated and
     * shown again at the end. position is the count before the increment.
     */
    private void playUnlockAnimation(final int position) {
        animContainer.setVisibility(View.VISIBLE);
        countText.setVisibility(View.GONE);
        // With attachToRoot true, inflate returns animContainer, so the lookups below search the
        // container that holds the new views.
        View view = LayoutInflater.from(this).inflate(R.layout.k1, animContainer, true);
        final TextView currentCountView = (TextView) view.findViewById(R.id.aiw);
        final TextView nextCountView = (TextView) view.findViewById(R.id.aiy);
        final TextView slashView = (TextView) view.findViewById(R.id.aiv);
        final TextView totalCountView = (TextView) view.findViewById(R.id.aix);

        currentCountView.setText(String.valueOf(position));
        nextCountView.setText(String.valueOf(position + 1));
        totalCountView.setText(String.valueOf(totalCount));

        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Scale runs from 1 at the start to 0.27 at the end, so the digits shrink to about
                // a quarter of their size.
                nextCountView.setScaleX((1.0f - (float) animation.getAnimatedValue()) * 0.73f + 0.27f);
                slashView.setScaleX((1.0f - (float) animation.getAnimatedValue()) * 0.73f + 0.27f);
                totalCountView.setScaleX((1.0f - (float) animation.getAnimatedValue()) * 0.73f + 0.27f);

                nextCountView.setScaleY((1.0f - (float) animation.getAnimatedValue()) * 0.73f + 0.27f);
                slashView.setScaleY((1.0f - (float) animation.getAnimatedValue()) * 0.73f + 0.27f);
                totalCountView.setScaleY((1.0f - (float) animation.getAnimatedValue()) * 0.73f + 0.27f);

                // Each view moves horizontally toward countText's left edge with its own dp
                // offset, so next count, slash and total line up side by side at the end.
                nextCountView.setTranslationX(((float) (countText.getLeft() - BitmapUtils.dipToPx(8) - nextCountView.getLeft())) * (float) animation.getAnimatedValue());
                slashView.setTranslationX(((float) (countText.getLeft() - (slashView.getLeft()))) * (float) animation.getAnimatedValue());
                totalCountView.setTranslationX(((float) (countText.getLeft() + BitmapUtils.dipToPx(2) - totalCountView.getLeft())) * (float) animation.getAnimatedValue());
            }
        });

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Only after the last step finishes does the real counter show the new value, e.g.
                // "2/3" for position 1.
                animContainer.removeAllViews();
                animContainer.setVisibility(View.GONE);
                countText.setText((position + 1) + "/" + totalCount);
                countText.setVisibility(View.VISIBLE);
            }
        });

        // Runs alongside scaleAnimator with an accelerating curve, dropping the digits vertically
        // toward the counter.
        final ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.setDuration(600).setInterpolator(new AccelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Recomputed every frame from current view positions; nextCountView subtracts its
                // height to continue from where fadeOutAnimator left it.
                int distance = (confirmButton.getTop() + countText.getTop() - slashView.getTop() - BitmapUtils.dipToPx(21));
                nextCountView.setTranslationY(distance * (float) animation.getAnimatedValue() - currentCountView.getHeight());
                slashView.setTranslationY(distance * (float) animation.getAnimatedValue());
                totalCountView.setTranslationY(distance * (float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeOutAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                currentCountView.setAlpha(1f - (float) animation.getAnimatedValue());
                nextCountView.setAlpha((float) animation.getAnimatedValue());
                // Old and new counts both move up by one line height, so the new number takes the
                // old one's place as it fades in.
                int distance = -currentCountView.getHeight();
                currentCountView.setTranslationY(distance * (float) animation.getAnimatedValue());
                nextCountView.setTranslationY(distance * (float) animation.getAnimatedValue());
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Step three: after a 500 ms pause the shrink and the slide start together.
                scaleAnimator.setStartDelay(500);
                scaleAnimator.start();
                slideAnimator.setStartDelay(500);
                slideAnimator.start();
            }
        });

        // Step one, first to start: fades in the old count, the slash and the total.
        final ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                currentCountView.setAlpha((float) animation.getAnimatedValue());
                slashView.setAlpha((float) animation.getAnimatedValue());
                totalCountView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                fadeOutAnimator.start();
            }
        });
        fadeInAnimator.start();
    }

    /**
     * Sets up a rectangular crop window with no guidelines and a fixed aspect ratio; the ratio
     * itself is set later in updateCropLayout.
     */
    private void setupCropOverlay() {
        cropOverlay.setInitialAttributeValues(new CropImageOptions());
        cropOverlay.setGuidelines(CropImageOptions.Guidelines.OFF);
        cropOverlay.setCropShape(CropImageOptions.CropShape.RECTANGLE);
        cropOverlay.setFixedAspectRatio(true);
    }

    /**
     * Sizes the overlay to the ImageView, fits the bitmap centred inside it, and limits the crop
     * window to the fitted image. For a 1000x2000 bitmap in a 500x800 view, scale is 0.4 and
     * cropRect becomes 50,0 to 450,800.
     */
    private void updateCropLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropOverlay.getLayoutParams();
        params.width = wallpaperImage.getWidth();
        params.height = wallpaperImage.getHeight();
        cropOverlay.setLayoutParams(params);

        cropRect = new RectF(0, 0, wallpaperImage.getWidth(), wallpaperImage.getHeight());
        RectF bitmapRect = new RectF(0, 0, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(bitmapRect, cropRect, Matrix.ScaleToFit.CENTER);
        // The two-argument mapRect writes the mapped bitmap bounds into cropRect, replacing the
        // view-sized rectangle used as the fit target.
        matrix.mapRect(cropRect, bitmapRect);
        // Setting this matrix on the ImageView lets cropBitmap read back the same scale and offset
        // later.
        wallpaperImage.setImageMatrix(matrix);

        float[] croppingQuad = new float[8];
        mapRectToPoints(cropRect, croppingQuad);
        // The image's four corners bound the area the crop window can move in.
        cropOverlay.setBounds(croppingQuad, wallpaperImage.getWidth(), wallpaperImage.getHeight());
        cropOverlay.setCropWindowLimits(wallpaperImage.getWidth(), wallpaperImage.getHeight(), 2, 2);
        PointF size = getScreenSize();
        // Locks the crop window's ratio to the full screen size, so the cropped image matches the
        // screen's shape.
        cropOverlay.setAspectRatio((int) size.x, (int) size.y);
        cropOverlay.setCropWindowRect(computeAspectCropRect());
        cropOverlay.invalidate();
    }

    /**
     * Writes the rectangle's corners as x,y pairs clockwise from top-left: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private static void mapRectToPoints(RectF rect, float[] points) {
        points[0] = rect.left;
        points[1] = rect.top;
        points[2] = rect.right;
        points[3] = rect.top;
        points[4] = rect.right;
        points[5] = rect.bottom;
        points[6] = rect.left;
        points[7] = rect.bottom;
    }

    /**
     * Returns the largest screen-shaped rectangle centred in cropRect. With a 1080x1920 screen and
     * a 400x800 cropRect, height 800 exceeds 400/0.5625 = 711.1, so the result is 400x711.1, inset
     * about 44.4 from top and bottom.
     */
    private RectF computeAspectCropRect() {
        PointF size = getScreenSize();
        float targetAspect = size.x / size.y;
        float width = cropRect.width();
        float height = cropRect.height();
        if (height > width / targetAspect) {
            height = width / targetAspect;
        } else {
            width = height * targetAspect;
        }
        RectF rect = new RectF(0, 0, width, height);
        Matrix matrix = new Matrix();
        // Scale here is 1 because the rectangle already fits; the centre fit only moves it into
        // cropRect's middle.
        matrix.setRectToRect(rect, cropRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Width and real height, used both for the overlay's aspect ratio and for the initial crop
     * window.
     */
    private PointF getScreenSize() {
        return new PointF(BitmapUtils.getScreenWidth(), BitmapUtils.getRealScreenHeight());
    }

    /**
     * Converts the current crop window to bitmap pixels, rounds it, and copies that region. If
     * createBitmap throws, the method returns null, and that null is what is cached.
     */
    private Bitmap cropBitmap() {
        updateCropBounds(wallpaperImage.getImageMatrix());
        int left = Math.round(cropLeft);
        int top = Math.round(cropTop);
        int width = Math.round(cropWidth);
        int height = Math.round(cropHeight);
        // Rounding can push the region one pixel past the bitmap, e.g. left 600 plus width 401 on
        // a 1000-wide bitmap; width is trimmed to 400.
        if (left + width > wallpaperBitmap.getWidth()) {
            width = wallpaperBitmap.getWidth() - left;
        }
        if (top + height > wallpaperBitmap.getHeight()) {
            height = wallpaperBitmap.getHeight() - top;
        }
        Matrix matrix = new Matrix();
        Bitmap bitmap = null;
        try {
            // An identity matrix with filtering off copies the pixels at their original scale.
            bitmap = Bitmap.createBitmap(wallpaperBitmap, left, top, width, height, matrix, false);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Converts the overlay's crop window from view coordinates to bitmap pixels by undoing the
     * image matrix's offset and scale.
     */
    private void updateCropBounds(Matrix matrix) {

        // Mapping an empty rectangle at the origin yields the matrix's translation, i.e. where the
        // bitmap's top-left corner is drawn.
        RectF r = new RectF();
        matrix.mapRect(r);

        //This value gets you the current crop window location
        RectF crop = cropOverlay.getCropWindowRect();

        //This gets you values from the current matrix
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        //This gets the current scale
        float rotation = (float) Math.sqrt(matrixValues[0] * matrixValues[4] - matrixValues[1] * matrixValues[3]);

        // The branch is picked from the matrix's sign pattern for 0, 180, 90 or 270 degree turns.
        // The centre-fit matrix set in updateCropLayout has a positive x scale, so the first
        // branch applies: with offset 50 and factor 0.4, a window left of 60 gives cropLeft 25. If
        // none of the conditions hold, the fields keep their previous values.
        if (matrixValues[0] > 0) {
            cropLeft = Math.abs(crop.left - r.left) / rotation;
            cropTop = Math.abs(crop.top - r.top) / rotation;
            cropWidth = crop.width() / rotation;
            cropHeight = crop.height() / rotation;

        } else if (matrixValues[0] < 0) {
            // 180 degrees: offsets are measured from the opposite corner.
            cropLeft = Math.abs(crop.right - r.right) / rotation;
            cropTop = Math.abs(crop.bottom - r.bottom) / rotation;
            cropWidth = crop.width() / rotation;
            cropHeight = crop.height() / rotation;

        } else if (matrixValues[1] > 0) {
            // 90 degrees: the axes are swapped, so width and height trade places.
            cropLeft = Math.abs(crop.bottom - r.bottom) / rotation;
            cropTop = Math.abs(crop.left - r.left) / rotation;
            cropWidth = crop.height() / rotation;
            cropHeight = crop.width() / rotation;

        } else if (matrixValues[1] < 0) {
            // 270 degrees: axes swapped as in the 90 degree case, but measured from the other
            // edges.
            cropLeft = Math.abs(crop.top - r.top) / rotation;
            cropTop = Math.abs(crop.right - r.right) / rotation;
            cropWidth = crop.height() / rotation;
            cropHeight = crop.width() / rotation;

        }
    }
}
