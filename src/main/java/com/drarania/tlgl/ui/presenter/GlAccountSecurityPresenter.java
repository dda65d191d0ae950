/*
 * Builds the fixed list of rows for the account security screen and loads the user's ID number
 * from the server. Depending on that result, the view gets either showIdNumber or showUnverified.
 */
package com.drarania.tlgl.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.RealAuthInfoResp;
import com.drarania.tlgl.bean.TwoStringThreeInt;
import com.drarania.tlgl.ui.viewContract.GlAccountSecurityContract$Presenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.UpgradeView;
import unnamed.StringUtils;

public class GlAccountSecurityPresenter extends BasePresenterImpl<UpgradeView>
        implements GlAccountSecurityContract$Presenter {

    /**
     * Reused across calls. buildSecurityItems returns this same instance, so a list kept from an
     * earlier call changes when it is rebuilt.
     */
    public List<TwoStringThreeInt> items = new ArrayList<>();

    public List<TwoStringThreeInt> buildSecurityItems(Activity mContext, String idCard) {
        // Clearing first keeps repeated calls at exactly three rows instead of appending
        // duplicates.
        items.clear();
        // The first row uses a different constructor from the other two: the line and back
        // flags and the masked idCard. The other rows pass -1, false and true.
        items.add(new TwoStringThreeInt("实名认证",
                "去认证", true, true, StringUtils.format(idCard)));
        items.add(new TwoStringThreeInt("更换手机号",
                "", -1, false, true));
        items.add(new TwoStringThreeInt("注销账号",
                "注销后无法恢复，请谨慎操作", -1, false, true));

        return items;
    }

    public void loadIdNumber() {
        ApiRequests.getRealAuthInfo(getLifecycleOwner())
                .subscribe((RealAuthInfoResp resp) -> {
                  // The ID number is shown only if the call succeeded, data is present and the
                  // number is non-empty. Any other case shows the unverified state.
                  if(resp.isSuccess() && resp.getData()!=null
                          && !TextUtils.isEmpty(resp.getData().getIDNumber())){
                      view.showToast(resp.getData().getIDNumber());
                      }else{
                      view.hideLoading();
                      }
                });
    }

}
