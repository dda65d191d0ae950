/*
 * Receives either a result bean or an error signal from an atom request.
 */
package unnamed;

import com.drarania.tlgl.bean.AtomRetBean;

public interface AtomResultView extends BaseCallback {
    void onAtomResult(AtomRetBean ret);
    void onAtomError();
}
