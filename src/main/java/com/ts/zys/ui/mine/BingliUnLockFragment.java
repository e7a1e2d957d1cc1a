/*
 * Asks for the case access password and checks it on the device against the lock code held in the
 * user info, without any server request. A match replaces the host's fragment with a fresh
 * BingliListFragment.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvivel.libs.tools.ApkInstaller;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;

public class BingliUnLockFragment extends BaseFragment {

    private View rootView6;//fragment的view
    private EditText pwdEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView6 = super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.frag_my_bingli_unlock_layout);
        loadData();
        return rootView6;
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        rootView6.findViewById(R.id.fragment_bingli_unlock_btn_submit).setOnClickListener(this);

        pwdEdit = (EditText) rootView6.findViewById(R.id.fragment_bingli_unlock_etv_pwd);
    }

    @Override
    protected void doClickAction(int clickid) {
        super.doClickAction(clickid);

        switch (clickid) {
            case R.id.fragment_bingli_unlock_btn_submit:
                // The input is read, the keyboard hidden and the field cleared before checking, so
                // a wrong attempt leaves an empty field.
                String pwd = pwdEdit.getText().toString();
                ApkInstaller.hideKeyBoard(activity, pwdEdit);
                pwdEdit.setText("");
                // The comparison is exact string equality. The host activity is cast to
                // MyBingLiFragmentActivity to swap fragments, so this fragment must live inside
                // that activity.
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入访问密码");
                } else if (pwd.equals(app.userInfo.lockCode)) {
                    ((MyBingLiFragmentActivity) activity).changeFragment(new BingliListFragment());
                } else {
                    showToast("密码错误，请重试");
                }
                break;
        }
    }
}
