// Stand-in for PictureSelector's picker screen (this form of the library is not served): shows
// nothing; at once returns RESULT_OK with the stand-in picks that fit the request (see
// PictureSelector.buildStandInResult), or RESULT_CANCELED when none fit, and finishes.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = PictureSelector.buildStandInResult(this, getIntent());
        if (data != null) {
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
