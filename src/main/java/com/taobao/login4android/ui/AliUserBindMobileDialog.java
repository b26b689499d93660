/*
 * Dialog that reuses the registration-protocol dialog with its own layout and shows a logo image
 * only while the network is connected, loading mLogoUrl or, if that is empty, a fixed image
 * address.
 */
package com.taobao.login4android.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ali.user.mobile.ui.R;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.NetworkUtil;

public class AliUserBindMobileDialog extends TaobaoRegProtocolDialogFragment {

    @Override
    protected void initViews(View view) {
        ImageView logoIV = (ImageView) view.findViewById(R.id.aliuser_dialog_logo);
        if (logoIV != null) {
            // With no connection the logo is hidden and no image load is attempted.
            if (!NetworkUtil.isNetworkConnected()) {
                logoIV.setVisibility(View.GONE);
                return;
            }

            // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
            // fixed address.
            if (!TextUtils.isEmpty(mLogoUrl)) {
                ImageUtil.updateImage(logoIV, mLogoUrl);
            } else {
                ImageUtil.updateImage(logoIV, "https://images.example/imgextra/i4/O1CN012c7Vcs1Xr3OZMZ4la_!!6000000002976-2-tps-885-435.png");
            }
        }
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_bind_mobile_dialog;
    }

}
