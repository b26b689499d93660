/*
 * A Gundamx BaseActivity whose only work, on creation, is setting activity_member_web as its
 * content view.
 */
package cn.selberix.ieu.member.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.selberix.ieu.member.R;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

public class MemberWebActivity extends BaseActivity {
    private static transient ISurgeon $surgeonFlag;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        // A supported key hands creation to surgeon$dispatch, which skips both super.onCreate and
        // setContentView.
        if (InstrumentAPI.support(surgeon, "-785131887")) {
            surgeon.surgeon$dispatch("-785131887", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_web);
    }
}
