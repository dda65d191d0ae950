/*
 * View side of the account cancellation (SMS code) screen: the get-code button, the cancel button
 * and the cancelled result.
 */
package unnamed;

public interface CancelAccountView extends BaseCallback {
    void setCodeButtonTextColor(int color);

    void setCodeButtonText(String text);

    void setCodeButtonEnabled(boolean clickable);

    void setCancelButtonEnabled(boolean clickable);

    void onAccountCancelled();
}
