/*
 * Account information page: it sets the title, shows the user's nickname, and sends taps on three
 * rows to the nickname, address management and password screens. The nickname is read in
 * refreshData, so it is read again each time BaseHTActivity calls that method. The click routing
 * relies on the view binder registering onClick for exactly the three ids listed in the
 * annotation.
 */
package com.dalvebex.gongkao.upgrade.activites;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PrefUtils;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.ui.FindPwdActivity;
import com.dalvebex.gongkao.ui.mine.AddressMgrActivity;
import com.dalvebex.gongkao.ui.mine.NickNameActivity;
import com.dalvebex.gongkao.upgrade.base.BaseHTActivity;
import com.dalvebex.gongkao.upgrade.common.helper.ToastUtil;

/**
 * DESCRIPTION: 账号信息
 */
public class UserInfoActivity extends BaseHTActivity {

    @Bind(R.id.tv_modify_nickname)
    TextView nickNameView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_act_user_info;
    }

    @Override
    public void initViews() {
        setTitleText("账号信息");
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {
        // Falls back to the stored phone number when no name is saved, and to an empty string when
        // neither is saved; for example, with no name and a saved phone, the phone is shown.
        String nickName = PrefUtils.getString("KEY_USER_NAME", PrefUtils.getString("KEY_USER_PHONE", ""));
        // nickNameView must already be bound here, or this call throws.
        nickNameView.setText(nickName);

    }

    @OnClick({R.id.rl_modify_nickname, R.id.ll_modify_address, R.id.ll_modify_pwd})
    @Override
    public void onClick(View v) {
        // Ids other than the three bound rows fall through with no action.
        switch (v.getId()) {
            case R.id.rl_modify_nickname:
                startActivity(new Intent(this, NickNameActivity.class));
                break;
            case R.id.ll_modify_address:
                startActivity(new Intent(this, AddressMgrActivity.class));
                break;
            case R.id.ll_modify_pwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
