/*
 * Hosts two pages, a recorder and a ringtone browser, in one container and switches between them
 * by hiding and showing them instead of replacing them. On a first start both fragments are added
 * under fixed tags with the ringtone page hidden. After recreation they are looked up by those
 * tags and the saved page index is applied again. The bottom radio group calls showFragment, which
 * also stores the index that onSaveInstanceState writes out. A stored counter can open the rating
 * dialog, and resume and pause are reported to the analytics agent.
 */
package com.veldedex.voice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.veldedex.voice.R;
import com.veldedex.voice.utils.DialogUtils;
import com.veldedex.voice.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Position of the visible page in the fragment manager's list. showFragment writes it, and it
     * is saved under "index".
     */
    private int index;
    private RecordFragment recordFragment;
    private RingFragment ringFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fragments are added only when there is no saved state, because on recreation the
        // fragment manager restores the existing ones itself and adding again would duplicate
        // them.
        if (savedInstanceState==null) {
            recordFragment=new RecordFragment();
            ringFragment = new RingFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, recordFragment, "recf")
                .add(R.id.fl_content,ringFragment,"ringf")
                .hide(ringFragment)
                .commitAllowingStateLoss();
        }else{
            recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag("recf");
            ringFragment = (RingFragment) getSupportFragmentManager().findFragmentByTag("ringf");
            showFragment(savedInstanceState.getInt("index",0));
        }
        // Fires only when the stored count is exactly 2. A missing value defaults to 0, which
        // never triggers it.
        if (SPUtils.getInt("key_count", 0) == 2) {
            //显示评分对话框
            DialogUtils.showAlertRate(this,getPackageName(),null);
        }
        RadioGroup group= findViewById(R.id.rg_bottom);
        group.setOnCheckedChangeListener(this);
    }


    private void showFragment(int index) {
        this.index=index;
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        // Hides every fragment, then shows the one whose list position equals index, so index 1
        // shows the second fragment the manager holds. An index past the end of the list leaves
        // all of them hidden.
        for (int i=0;i<getSupportFragmentManager().getFragments().size();i++){
            ft.hide(getSupportFragmentManager().getFragments().get(i));
            if (i==index){
                ft.show(getSupportFragmentManager().getFragments().get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState!=null)
            outState.putInt("index",index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState!=null){
            index=savedInstanceState.getInt("index",0);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId){
            case R.id.rb_voice:
                showFragment(0);
                break;
            case R.id.rb_ring:
                showFragment(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
