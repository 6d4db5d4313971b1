/*
 * Each of the three click handlers shares a fixed title and a drawable through
 * UShareUtils.shareText2WX, passing null as the last argument. Their public (View) signature lets
 * layout views call them through onClick.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.utils.UShareUtils;

public class ShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    // 分享二维码1
    public void share_ewm_1(View v) {
        UShareUtils.shareText2WX(ShareActivity.this, "台州房管通", R.drawable.share_ewm_fgt, null);
    }

    // 分享二维码2
    public void share_ewm_2(View v) {
        UShareUtils.shareText2WX(ShareActivity.this, "都市易", R.drawable.share_ewm_dsy, null);
    }

    // 分享二维码3
    public void share_ewm_3(View v) {
        UShareUtils.shareText2WX(ShareActivity.this, "企管通", R.drawable.share_ewm_qgt, null);
    }
}
