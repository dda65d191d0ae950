/*
 * View side of the account cancellation conditions screen: the agreement box, the apply button and
 * the result of the condition check.
 */
package unnamed;

import com.drarania.tlgl.bean.CxgCancelBean;

import java.util.List;

public interface AccountCancelView extends BaseCallback {
    void setAgreeEnabled(boolean enable);

    void setApplyEnabled(boolean enable);

    void setApplyText(String text);

    // 没有未满足的条件，进入注销
    void onCancelConfirmed();

    void showCancelError(List<CxgCancelBean.Stub> stubBeans);
}
