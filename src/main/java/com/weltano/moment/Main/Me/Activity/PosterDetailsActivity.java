/*
 * Shows one poster composed by PosterDetailsController from the UserBean passed in by the poster
 * list, and lets the user save it to the gallery. onCreate reads the extra, fills in the poster
 * name and then asks the controller to compose. On success the bitmap and the save row are shown;
 * on failure the row is hidden. The bitmap is kept for saving and recycled in onDestroy.
 */
package com.weltano.moment.Main.Me.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Me.Controller.PosterDetailsController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.utils.CommonUtils;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

public class PosterDetailsActivity extends AppCompatActivity implements View.OnClickListener,PosterDetailsController.PosterDetailsControllerListener {

    private LoadingDialog loadingDialog;
    private TextView mTvTitle,mTvPosterName;
    private ImageView mImgPoster;
    private LinearLayout layout;

    /**
     * Set only by OnComposePosterSuccess and null until composition succeeds, which the save
     * button checks.
     */
    private Bitmap posterBitmap;
    private UserBean user;

    private PosterDetailsController controller=new PosterDetailsController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_details);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initData must come first, because initViews reads user to fill the name and loadData
        // hands user to the controller.
        initData();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles the composed bitmap once to release its pixel memory, and skips it if it is
        // already recycled.
        if (posterBitmap!=null)
        {
            if (!posterBitmap.isRecycled())
            {
                posterBitmap.recycle();
                posterBitmap=null;
            }
        }
        System.gc();
    }

    private void initData() {
        // Null when the extra is missing; initViews then leaves the name untouched and the
        // controller receives null.
        user=(UserBean)getIntent().getSerializableExtra("poster_info");
    }

    private void initViews() {
        loadingDialog=new LoadingDialog(this,"正在加载数据");
        loadingDialog.show();

        mTvTitle=(TextView)findViewById(R.id.layout_actionbar_title);
        layout=(LinearLayout)findViewById(R.id.poster_details_save_layout);
        mTvPosterName=(TextView)findViewById(R.id.poster_details_name);
        mImgPoster=(ImageView)findViewById(R.id.poster_details_img);

        if (user!=null)
        {
            if (!TextUtils.isEmpty(user.getPosterName()))
            {
                mTvPosterName.setText(user.getPosterName());
            }
        }
    }

    private void loadData() {
        // The listener is set before composing starts, so the result reaches
        // OnComposePosterSuccess or OnComposePosterFailed.
        controller.setPosterDetailsControllerListener(this);
        controller.ComposePosterAndErCode(this,user);
    }

    @Override
    public void OnComposePosterSuccess(Bitmap bitmap) {
        posterBitmap=bitmap;

        loadingDialog.dismiss();
        layout.setVisibility(View.VISIBLE);
        // The bitmap is also kept in posterBitmap so the save button and onDestroy can reach it.
        mImgPoster.setImageBitmap(posterBitmap);
    }

    @Override
    public void OnComposePosterFailed(String err_msg) {
        loadingDialog.dismiss();
        // The save row stays hidden on failure, and posterBitmap keeps whatever value it had.
        layout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(err_msg))
        {
            WarnMessage.ShowMessage(this,"获取数据失败");
        }
        else
        {
            WarnMessage.ShowMessage(this,err_msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.poster_details_save:

                // Null when composition failed or has not finished yet; a short toast then reports
                // that the save failed.
                if (posterBitmap!=null)
                {
                    CommonUtils.saveImageToGallery(this,posterBitmap);
                }
                else
                {
                    CommonUtils.soonToast(this,"保存失败");
                }

                break;
        }
    }
}
