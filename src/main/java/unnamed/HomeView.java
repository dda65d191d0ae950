/*
 * View side of the home tab: the pull-to-refresh state, the one-time code and the seconds left in
 * the current minute.
 */
package unnamed;

public interface HomeView extends BaseCallback {
    void finishRefresh();

    // 显示动态密码
    void showDynamicCode(String fullOtp);

    void showRemainingTime(String time);
}
