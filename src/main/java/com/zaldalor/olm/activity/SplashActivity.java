/*
 * Shows the title image with a zoom-in and then opens the next screen. onCreate builds the
 * navigation thread without starting it and posts the animation to run 500 ms later. The end of
 * the animation starts the thread, which waits another 500 ms. It then launches either the main
 * screen or the default city setup, depending on the first-time flag in GlobalState, and finishes
 * the splash.
 */
package com.zaldalor.olm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.city.DefaultCityActivity;
import com.zaldalor.olm.custom.GlobalState;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {
    private ImageView titleImage;
    private Thread navigationThread;
    private GlobalState globalState;

    /**
     * animation to zoom in the title image
     */

    private void startTitleAnimation(){
        // The handler is created on the main thread, so the delayed runnable touches the view on
        // that thread.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            titleImage.setVisibility(View.VISIBLE);
            Animation scale = AnimationUtils.loadAnimation(this, R.anim.center_zoom_in);
            scale.setAnimationListener(this);
            titleImage.startAnimation(scale);
        }, 500);

    }

    /**
     * thread to navigate to the home/city select screen
     */

    private void prepareNavigationThread(){
        navigationThread = new Thread(()->{
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if(!globalState.getIsFirstTimeSetup()) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, DefaultCityActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalState = GlobalState.instance;
        setContentView(R.layout.activity_splash);
        titleImage = findViewById(R.id.title_img);
        prepareNavigationThread();
        startTitleAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starting the thread here ties navigation to the end of the title animation rather than
        // to a fixed time.
        navigationThread.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
