/*
 * BaseObserver for replies that carry their own result code: a successful bean goes to onSuccess,
 * any other to onFailure, which shows the server's message.
 */
package unnamed;

import android.text.TextUtils;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.BaseBean;

public abstract class BaseBeanObserver<T extends BaseBean> extends BaseObserver<T> {

    public BaseBeanObserver(BasePresenterImpl<?> presenter) {
        super(presenter);
    }

    @Override
    public void onNext(T t) {
        if (t.isSuccess()) {
            onSuccess(t);
        } else {
            onFailure(t);
        }
    }

    public void onFailure(T t) {
        if (!TextUtils.isEmpty(t.getMsg())) {
            ToastUtil.show(t.getMsg());
        }
    }
}
