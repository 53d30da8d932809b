/*
 * Shows a full-screen onboarding pager of three slides that advances by itself, with buttons to
 * log in or create an account. onCreate checks Constant.token after calling
 * database.getDistributorDetails(). A non-empty token starts Login and calls finish(), but the
 * rest of onCreate still runs. MyCustomPagerAdapter inflates one slide per entry of images.
 * animate() drives the pager from a background thread that posts each page change to the main
 * thread. The volatile rotation flag is shared by the login button, onDestroy and that thread, and
 * clearing it ends the loop after at most one more 2000 ms sleep.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;

public class Activity_Onboarding extends AppCompatActivity {

    MyCustomPagerAdapter myCustomPagerAdapter;
    Button btnNext;
    /**
     * Holds one drawable per slide. Its length sets the page count, and instantiateItem sets
     * captions only for positions 0 to 2.
     */
    int[] images  = {R.drawable.ic_onboarding_one,R.drawable.ic_onboarding_two,R.drawable.ic_onboarding_three};
    /**
     * Keeps the slide thread looping. Cleared by the login button and when the activity is
     * destroyed.
     */
    volatile boolean rotation = true;
    Button btn_login,btn_new_account;
    private ViewPager screenPager = null;
    TabLayout tabIndicator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_onboarding);

        Database database = new Database(this);
        database.getDistributorDetails();
        // A token other than "" skips onboarding and goes to Login.
        if (!Constant.token.equals("")) {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }
        screenPager =(ViewPager)findViewById(R.id.screen_viewpager);

        btn_login= (Button)findViewById(R.id.btn_login);
        btn_new_account=(Button)findViewById(R.id.btn_new_account);

        btn_login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // rotation is cleared here and again in onDestroy, which runs after finish().
                rotation = false;
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                finish();
            }
        });

        btn_new_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path does not clear rotation itself. It relies on onDestroy, which runs
                // after finish(), to stop the slide thread.
                Intent i = new Intent(getApplicationContext(), CreateNewAccountActivity.class);
                startActivity(i);
                finish();
            }
        });

        myCustomPagerAdapter = new MyCustomPagerAdapter(this, images);
        screenPager.setAdapter(myCustomPagerAdapter);
        // animate() is started last, after the adapter is set, so the first posted page change has
        // pages to move between.
        animate();
    }

    @Override
    protected void onDestroy() {
        rotation = false;
        super.onDestroy();
    }

    /**
     * Starts a background thread that has the main thread move the pager every 2000 ms, cycling
     * 0 → 1 → 2 → 0, until rotation is false. An interrupt is only logged, and the loop keeps going.
     */
    private void animate() {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                while (rotation){
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Worked cycle: from item 2 the next tick goes to 0, so a full
                                // loop takes about 6000 ms. Any item other than 0, 1 or 2 would be
                                // left unchanged.
                                if(screenPager.getCurrentItem() == 0){
                                    screenPager.setCurrentItem(1);
                                }else if(screenPager.getCurrentItem() == 1){
                                    screenPager.setCurrentItem(2);
                                }else if(screenPager.getCurrentItem() == 2){
                                    screenPager.setCurrentItem(0);
                                }
                            }
                        });
                        // The first page change is posted before the first sleep, so the pager
                        // moves to item 1 almost immediately.
                        Thread.sleep(2000);
                    }catch (InterruptedException ex){
                        // The loop condition is checked again after an interrupt, so only clearing
                        // rotation ends the thread.
                        ex.printStackTrace();
                    }
                }
            }
        };

        thread.start();
    }

    public class MyCustomPagerAdapter extends PagerAdapter {

        Context context;

        int[] images;
        LayoutInflater layoutInflater;

        public MyCustomPagerAdapter(Context context, int images[]) {
            this.context = context;
            this.images = images;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item object is the inflated layout root. That root must be a ConstraintLayout,
            // or this cast throws.
            return view == ((ConstraintLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The view is inflated with attachToRoot set to false. It is added to the container
            // explicitly below, and returned as the key object.
            View itemView = layoutInflater.inflate(R.layout.layout_screen, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            TextView title1 = (TextView) itemView.findViewById(R.id.txt1);
            TextView title11 = (TextView) itemView.findViewById(R.id.txt11);

            if(position == 0){
                title1.setText("Send ");
                title11.setText("Invoices");
                ((TextView) itemView.findViewById(R.id.txt2)).setText("to your retailers");
            }else if(position == 1){
                title1.setText("Manage ");
                title11.setText("Khata");
                ((TextView) itemView.findViewById(R.id.txt2)).setText("with automatic reminders");
            }else if(position == 2){
                title1.setText("Access to ");
                title11.setText("Credit");
                ((TextView) itemView.findViewById(R.id.txt2)).setText("For both distributors and retailers");
            }


            // position is always below getCount(), which equals images.length, so this index stays
            // in range.
            imageView.setImageResource(images[position]);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }


}
