/*
 * View side of the user info (nickname) screen: receives the server reply to the submitted info.
 */
package unnamed;

import com.drarania.tlgl.entity.HttpResponse;

public interface UserInfoView extends BaseCallback {
    void onResponse(HttpResponse response);
}
