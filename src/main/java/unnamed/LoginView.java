/*
 * View side of the password login screen: each step of the login chain reports back here, in the
 * order login key, check code or secret, user login, user info, atom result.
 */
package unnamed;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.LoginKeyResponse;
import com.drarania.tlgl.bean.UserLoginResponse;
import com.drarania.tlgl.bean.UserResponse;

public interface LoginView extends BaseCallback {
    void onLoginKeyResponse(LoginKeyResponse response);

    void onLoginError(String code, String content);

    void onUserLoginResponse(UserLoginResponse response);

    void onUserInfoResponse(UserResponse response);

    void onCodeMessage(int code, String content);

    void onSecretReady(String session);

    void onAtomRetResponse(AtomRetBean response);
}
