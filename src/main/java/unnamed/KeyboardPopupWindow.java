/*
 * Shows an on-screen keyboard in a popup window that types into whichever EditText was passed to
 * setEditText. The constructor inflates one content view holding three key pages (letters, digits,
 * symbols), and initViews wires every key to the click listener for its page. Those listeners
 * switch the visible page, toggle letter case, delete, or hand the key to inputText, which inserts
 * the key's label at the cursor. Holding a delete key starts a Handler loop through handleMessage
 * that calls deleteChar every 150 ms until the finger lifts, the touch is cancelled or the popup is
 * dismissed. Every edit is skipped while editText is null, so setEditText has to be called before
 * typing has any effect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarania.tlgl.R;

import java.util.ArrayList;

/**
 * 软键盘
 */
public class KeyboardPopupWindow extends PopupWindow implements Handler.Callback{
    public static final String TAG = KeyboardPopupWindow.class.getSimpleName();
    /**
     * Inflated once in the constructor with no parent; every key view is looked up inside it, so
     * the three pages live in this single layout and only their visibility changes.
     */
    public final View contentView;
    /**
     * Target of all typing and deleting; inputText and deleteChar return without effect while it
     * is null.
     */
    public EditText editText;
    /**
     * Created lazily on the first long press with this object as its Callback, so its messages
     * reach handleMessage; dismiss clears it back to null.
     */
    public Handler handler;
    /**
     * Its selected state is the shift flag: selected means the letter keys currently show upper
     * case.
     */
    public ImageView shiftView;
    /**
     * The three key pages; the page-switch keys always make exactly one of them VISIBLE and set
     * the other two to GONE.
     */
    public View abcLayout, symbolLayout,numLayout;
    /**
     * The 26 letter keys, filled in initViews, so updateLetterCase can recase all their labels in
     * one pass.
     */
    public ArrayList<TextView> letterViews;
    /**
     * Called by the finish key only when finishText is non-empty; the popup is not dismissed on
     * that path unless this listener does so itself.
     */
    public View.OnClickListener confirmListener;
    /**
     * Read by initViews for the finish key's label and by finishClickListener to choose between
     * confirming and dismissing.
     */
    public String finishText;
    /**
     * Supplies the window that show attaches the popup to.
     */
    public View anchorView;
    /**
     * Finish key: a non-empty finishText forwards the click to confirmListener if one is set,
     * while a null or empty finishText simply closes the keyboard.
     */
    public View.OnClickListener finishClickListener = view -> {
        if (!TextUtils.isEmpty(finishText)){
            if (confirmListener != null){
                confirmListener.onClick(view);
            }
        }else{
            dismiss();
        }
    };

    /**
     * Digit page keys: delete removes one character, the abc key switches back to the letter page,
     * and every other key types its own label.
     */
    public View.OnClickListener numClickListener = view -> {
        int id = view.getId();
        switch (id){
            case R.id.img_num_delete: //删除
                deleteChar();
                break;
            // Switches to the letter page, leaving the shift state and letter case as they were.
            case R.id.tv_num_abc:
                abcLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.GONE);
                break;
            // Digits 0 to 9 end up here, and inputText inserts whatever text the tapped key shows.
            default:
                inputText(view);
                break;
        }
    };

    /**
     * Letter page keys; letters fall through to inputText, so the case that gets typed is the case
     * the label currently shows.
     */
    public View.OnClickListener abcClickListener = view -> {
        int id = view.getId();
        switch (id){
            case R.id.img_abc_shift: //抬头键
                // Toggles the shift flag and then recases the labels to match, so a second tap
                // returns the letters to lower case.
                shiftView.setSelected(!shiftView.isSelected());
                updateLetterCase(shiftView.isSelected());
                break;
            case R.id.img_abc_delete: //删除
                deleteChar();
                break;
            // The space key is matched here and the click ends without any text being inserted.
            case R.id.view_abc_space: //空格
                break;
            case R.id.tv_abc_symbol:
                abcLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_abc_123:
                abcLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.VISIBLE);
                symbolLayout.setVisibility(View.GONE);
                break;
            // Letter keys insert their label text, for example "Q" while shift is selected and "q"
            // otherwise.
            default:
                inputText(view);
                break;
        }
    };

    /**
     * Symbol page keys: delete, two page-switch keys, three keys that are matched and do nothing,
     * and the rest type their label.
     */
    public View.OnClickListener symbolClickListener = view -> {
        int id = view.getId();
        switch (id){
            case R.id.img_symbol_delete: //删除
                deleteChar();
                break;
            // Clicks on these three symbol keys end here without inserting text, although they are
            // wired like the other symbol keys.
            case R.id.tv_symbol_11:
            case R.id.tv_symbol_12:
            case R.id.tv_symbol_29:

                break;
            case R.id.tv_symbol_abc:
                abcLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_symbol_123:
                abcLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.VISIBLE);
                symbolLayout.setVisibility(View.GONE);
                break;
            default:
                inputText(view);
                break;
        }
    };

    /**
     * Shared by the three delete keys: a long press starts repeated deletion by posting message 1,
     * which handleMessage keeps re-posting.
     */
    public View.OnLongClickListener repeatLongClickListener = view -> {
        if (handler == null){
            // Created on the UI thread that delivers the long press, so the repeated deletes run
            // on that thread as well.
            handler = new Handler(this);
        }
        // 开始连续删除
        handler.sendEmptyMessage(1);
        // Returning true consumes the long press, so no extra click fires when the finger lifts.
        return true;
    };

    /**
     * Ends the repeat loop: when the finger lifts from a delete key or the touch is cancelled, any
     * pending message 1 is dropped, so no further deletes are scheduled.
     */
    public View.OnTouchListener deleteTouchListener = (view, motionEvent) -> {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
            if (handler != null){
                handler.removeMessages(1);
            }
        }
        // Returning false lets the view process the touch as usual, which is what makes the click
        // and long-click listeners fire at all.
        return false;
    };


    /**
     * @param context
     * @param anchorView 锚点view
     */
    public KeyboardPopupWindow(Context context, View anchorView) {
        super(context);
        // The keyboard spans the full window width, with a fixed height derived from 265.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.dpToPx(265.0F));
        // Gives the popup a fully transparent background drawable, so only the inflated layout's
        // own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.PopupTranslateYAnimation);
        setTouchable(true);
        // Must be stored before show is called, because showAtLocation needs this view to find the
        // window to attach to.
        this.anchorView = anchorView;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_keyboard, null);
        setContentView(contentView);
        // initViews runs inside the constructor, before any caller can assign finishText or
        // editText, so it only wires listeners and cannot depend on those fields.
        initViews();
    }

    /**
     * Rewrites each letter label from its current text, so calling it twice with the same flag
     * leaves the labels unchanged.
     */
    public final void updateLetterCase(boolean uppercase){
        for (TextView letterView : letterViews) {
            String text = letterView.getText().toString();
            // Uses the label's current text, so for example "a" becomes "A" when uppercase is true
            // and "A" becomes "a" when it is false.
            letterView.setText(uppercase ? text.toUpperCase() : text.toLowerCase());
        }
    }

    /**
     * Looks up every key by id in contentView and attaches the listener of its page; a key left
     * unwired here does nothing when tapped.
     */
    public final void initViews() {
        TextView finishView = contentView.findViewById(R.id.tv_finish);
        // During construction finishText has not yet been assigned, so this branch is skipped and
        // the finish key keeps the label from the layout.
        if (!TextUtils.isEmpty(finishText)){
            finishView.setText(finishText);
        }
        finishView.setOnClickListener(finishClickListener);

        /** 数字部分 */
        numLayout = contentView.findViewById(R.id.layout_keyboard_num);
        // Each page has its own delete key, and all three get the same click, long-press and touch
        // trio, so deletion behaves the same on every page.
        ImageView delView = contentView.findViewById(R.id.img_num_delete);
        delView.setOnClickListener(numClickListener);
        delView.setOnLongClickListener(repeatLongClickListener);
        delView.setOnTouchListener(deleteTouchListener);
        View abcView = contentView.findViewById(R.id.tv_num_abc);
        abcView.setOnClickListener(numClickListener);
        View num0View = contentView.findViewById(R.id.tv_num_0);
        num0View.setOnClickListener(numClickListener);
        View num1View = contentView.findViewById(R.id.tv_num_1);
        num1View.setOnClickListener(numClickListener);
        View num2View = contentView.findViewById(R.id.tv_num_2);
        num2View.setOnClickListener(numClickListener);
        View num3View = contentView.findViewById(R.id.tv_num_3);
        num3View.setOnClickListener(numClickListener);
        View num4View = contentView.findViewById(R.id.tv_num_4);
        num4View.setOnClickListener(numClickListener);
        View num5View = contentView.findViewById(R.id.tv_num_5);
        num5View.setOnClickListener(numClickListener);
        View num6View = contentView.findViewById(R.id.tv_num_6);
        num6View.setOnClickListener(numClickListener);
        View num7View = contentView.findViewById(R.id.tv_num_7);
        num7View.setOnClickListener(numClickListener);
        View num8View = contentView.findViewById(R.id.tv_num_8);
        num8View.setOnClickListener(numClickListener);
        View num9View = contentView.findViewById(R.id.tv_num_9);
        num9View.setOnClickListener(numClickListener);

        /** 字母部分 */
        abcLayout = contentView.findViewById(R.id.layout_keyboard_abc);
        // The shift key is kept in a field because its selected state is the stored shift flag.
        shiftView = contentView.findViewById(R.id.img_abc_shift);
        shiftView.setOnClickListener(abcClickListener);
        ImageView deleteView = contentView.findViewById(R.id.img_abc_delete);
        deleteView.setOnClickListener(abcClickListener);
        deleteView.setOnLongClickListener(repeatLongClickListener);
        deleteView.setOnTouchListener(deleteTouchListener);
        View num123View = contentView.findViewById(R.id.tv_abc_123);
        num123View.setOnClickListener(abcClickListener);
        View spaceView = contentView.findViewById(R.id.view_abc_space);
        spaceView.setOnClickListener(abcClickListener);
        View symbolView = contentView.findViewById(R.id.tv_abc_symbol);
        symbolView.setOnClickListener(abcClickListener);
        // Each letter key is both wired to abcClickListener and added to letterViews, which
        // updateLetterCase iterates over.
        letterViews = new ArrayList<>();
        TextView letterViewq = contentView.findViewById(R.id.tv_abc_q);
        letterViewq.setOnClickListener(abcClickListener);
        letterViews.add(letterViewq);
        TextView letterVieww = contentView.findViewById(R.id.tv_abc_w);
        letterVieww.setOnClickListener(abcClickListener);
        letterViews.add(letterVieww);
        TextView letterViewe = contentView.findViewById(R.id.tv_abc_e);
        letterViewe.setOnClickListener(abcClickListener);
        letterViews.add(letterViewe);
        TextView letterViewr = contentView.findViewById(R.id.tv_abc_r);
        letterViewr.setOnClickListener(abcClickListener);
        letterViews.add(letterViewr);
        TextView letterViewt = contentView.findViewById(R.id.tv_abc_t);
        letterViewt.setOnClickListener(abcClickListener);
        letterViews.add(letterViewt);
        TextView letterViewy = contentView.findViewById(R.id.tv_abc_y);
        letterViewy.setOnClickListener(abcClickListener);
        letterViews.add(letterViewy);
        TextView letterViewu = contentView.findViewById(R.id.tv_abc_u);
        letterViewu.setOnClickListener(abcClickListener);
        letterViews.add(letterViewu);
        TextView letterViewi = contentView.findViewById(R.id.tv_abc_i);
        letterViewi.setOnClickListener(abcClickListener);
        letterViews.add(letterViewi);
        TextView letterViewo = contentView.findViewById(R.id.tv_abc_o);
        letterViewo.setOnClickListener(abcClickListener);
        letterViews.add(letterViewo);
        TextView letterViewp = contentView.findViewById(R.id.tv_abc_p);
        letterViewp.setOnClickListener(abcClickListener);
        letterViews.add(letterViewp);
        TextView letterViewa = contentView.findViewById(R.id.tv_abc_a);
        letterViewa.setOnClickListener(abcClickListener);
        letterViews.add(letterViewa);
        TextView letterViewS = contentView.findViewById(R.id.tv_abc_s);
        letterViewS.setOnClickListener(abcClickListener);
        letterViews.add(letterViewS);
        TextView letterViewd = contentView.findViewById(R.id.tv_abc_d);
        letterViewd.setOnClickListener(abcClickListener);
        letterViews.add(letterViewd);
        TextView letterViewf = contentView.findViewById(R.id.tv_abc_f);
        letterViewf.setOnClickListener(abcClickListener);
        letterViews.add(letterViewf);
        TextView letterViewg = contentView.findViewById(R.id.tv_abc_g);
        letterViewg.setOnClickListener(abcClickListener);
        letterViews.add(letterViewg);
        TextView letterViewh = contentView.findViewById(R.id.tv_abc_h);
        letterViewh.setOnClickListener(abcClickListener);
        letterViews.add(letterViewh);
        TextView letterViewj = contentView.findViewById(R.id.tv_abc_j);
        letterViewj.setOnClickListener(abcClickListener);
        letterViews.add(letterViewj);
        TextView letterViewk = contentView.findViewById(R.id.tv_abc_k);
        letterViewk.setOnClickListener(abcClickListener);
        letterViews.add(letterViewk);
        TextView letterViewl = contentView.findViewById(R.id.tv_abc_l);
        letterViewl.setOnClickListener(abcClickListener);
        letterViews.add(letterViewl);
        TextView letterViewz = contentView.findViewById(R.id.tv_abc_z);
        letterViewz.setOnClickListener(abcClickListener);
        letterViews.add(letterViewz);
        TextView letterViewx = contentView.findViewById(R.id.tv_abc_x);
        letterViewx.setOnClickListener(abcClickListener);
        letterViews.add(letterViewx);
        TextView letterViewc = contentView.findViewById(R.id.tv_abc_c);
        letterViewc.setOnClickListener(abcClickListener);
        letterViews.add(letterViewc);
        TextView letterViewv = contentView.findViewById(R.id.tv_abc_v);
        letterViewv.setOnClickListener(abcClickListener);
        letterViews.add(letterViewv);
        TextView letterViewb = contentView.findViewById(R.id.tv_abc_b);
        letterViewb.setOnClickListener(abcClickListener);
        letterViews.add(letterViewb);
        TextView letterViewn = contentView.findViewById(R.id.tv_abc_n);
        letterViewn.setOnClickListener(abcClickListener);
        letterViews.add(letterViewn);
        TextView letterViewm = contentView.findViewById(R.id.tv_abc_m);
        letterViewm.setOnClickListener(abcClickListener);
        letterViews.add(letterViewm);

        /** 符号部分 */
        symbolLayout = contentView.findViewById(R.id.layout_keyboard_symbol);
        // The symbol page registers the same three listeners on its delete key as the other pages
        // do.
        ImageView delSymbolView = contentView.findViewById(R.id.img_symbol_delete);
        delSymbolView.setOnClickListener(symbolClickListener);
        delSymbolView.setOnLongClickListener(repeatLongClickListener);
        delSymbolView.setOnTouchListener(deleteTouchListener);
        View back123View = contentView.findViewById(R.id.tv_symbol_123);
        back123View.setOnClickListener(symbolClickListener);
        View symbolAbcView = contentView.findViewById(R.id.tv_symbol_abc);
        symbolAbcView.setOnClickListener(symbolClickListener);
        // Symbol keys 1 through 35 all go to symbolClickListener; apart from 11, 12 and 29, each
        // one types its label through inputText.
        View symbol_1aView = contentView.findViewById(R.id.tv_symbol_1);
        symbol_1aView.setOnClickListener(symbolClickListener);
        View symbol_2View = contentView.findViewById(R.id.tv_symbol_2);
        symbol_2View.setOnClickListener(symbolClickListener);
        View symbol_3View = contentView.findViewById(R.id.tv_symbol_3);
        symbol_3View.setOnClickListener(symbolClickListener);
        View symbol_4View = contentView.findViewById(R.id.tv_symbol_4);
        symbol_4View.setOnClickListener(symbolClickListener);
        View symbol_5View = contentView.findViewById(R.id.tv_symbol_5);
        symbol_5View.setOnClickListener(symbolClickListener);
        View symbol_6View = contentView.findViewById(R.id.tv_symbol_6);
        symbol_6View.setOnClickListener(symbolClickListener);
        View symbol_7View = contentView.findViewById(R.id.tv_symbol_7);
        symbol_7View.setOnClickListener(symbolClickListener);
        View symbol_8View = contentView.findViewById(R.id.tv_symbol_8);
        symbol_8View.setOnClickListener(symbolClickListener);
        View symbol_9View = contentView.findViewById(R.id.tv_symbol_9);
        symbol_9View.setOnClickListener(symbolClickListener);
        View symbol_10View = contentView.findViewById(R.id.tv_symbol_10);
        symbol_10View.setOnClickListener(symbolClickListener);
        View symbol_11View = contentView.findViewById(R.id.tv_symbol_11);
        symbol_11View.setOnClickListener(symbolClickListener);
        View symbol_12View = contentView.findViewById(R.id.tv_symbol_12);
        symbol_12View.setOnClickListener(symbolClickListener);
        View symbol_13View = contentView.findViewById(R.id.tv_symbol_13);
        symbol_13View.setOnClickListener(symbolClickListener);
        View symbol_14View = contentView.findViewById(R.id.tv_symbol_14);
        symbol_14View.setOnClickListener(symbolClickListener);
        View symbol_15View = contentView.findViewById(R.id.tv_symbol_15);
        symbol_15View.setOnClickListener(symbolClickListener);
        View symbol_16View = contentView.findViewById(R.id.tv_symbol_16);
        symbol_16View.setOnClickListener(symbolClickListener);
        View symbol_17View = contentView.findViewById(R.id.tv_symbol_17);
        symbol_17View.setOnClickListener(symbolClickListener);
        View symbol_18View = contentView.findViewById(R.id.tv_symbol_18);
        symbol_18View.setOnClickListener(symbolClickListener);
        View symbol_19View = contentView.findViewById(R.id.tv_symbol_19);
        symbol_19View.setOnClickListener(symbolClickListener);
        View symbol_20View = contentView.findViewById(R.id.tv_symbol_20);
        symbol_20View.setOnClickListener(symbolClickListener);
        View symbol_21View = contentView.findViewById(R.id.tv_symbol_21);
        symbol_21View.setOnClickListener(symbolClickListener);
        View symbol_22View = contentView.findViewById(R.id.tv_symbol_22);
        symbol_22View.setOnClickListener(symbolClickListener);
        View symbol_23View = contentView.findViewById(R.id.tv_symbol_23);
        symbol_23View.setOnClickListener(symbolClickListener);
        View symbol_24View = contentView.findViewById(R.id.tv_symbol_24);
        symbol_24View.setOnClickListener(symbolClickListener);
        View symbol_25View = contentView.findViewById(R.id.tv_symbol_25);
        symbol_25View.setOnClickListener(symbolClickListener);
        View symbol_26View = contentView.findViewById(R.id.tv_symbol_26);
        symbol_26View.setOnClickListener(symbolClickListener);
        View symbol_27View = contentView.findViewById(R.id.tv_symbol_27);
        symbol_27View.setOnClickListener(symbolClickListener);
        View symbol_28View = contentView.findViewById(R.id.tv_symbol_28);
        symbol_28View.setOnClickListener(symbolClickListener);
        View symbol_29View = contentView.findViewById(R.id.tv_symbol_29);
        symbol_29View.setOnClickListener(symbolClickListener);
        View symbol_30View = contentView.findViewById(R.id.tv_symbol_30);
        symbol_30View.setOnClickListener(symbolClickListener);
        View symbol_31View = contentView.findViewById(R.id.tv_symbol_31);
        symbol_31View.setOnClickListener(symbolClickListener);
        View symbol_32View = contentView.findViewById(R.id.tv_symbol_32);
        symbol_32View.setOnClickListener(symbolClickListener);
        View symbol_33View = contentView.findViewById(R.id.tv_symbol_33);
        symbol_33View.setOnClickListener(symbolClickListener);
        View symbol_34View = contentView.findViewById(R.id.tv_symbol_34);
        symbol_34View.setOnClickListener(symbolClickListener);
        View symbol_35View = contentView.findViewById(R.id.tv_symbol_35);
        symbol_35View.setOnClickListener(symbolClickListener);
    }

    @Override
    public void dismiss() {
        // After closing the window, all pending messages are removed and the handler is dropped,
        // so a repeat delete still running cannot keep editing the field.
        super.dismiss();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            // Setting it to null makes the next long press create a new handler, and it makes
            // handleMessage stop re-posting.
            handler = null;
        }
    }

    /**
     * Handler callback behind repeated deletion; a return value of true marks the message as
     * handled here.
     */
    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what){
            case 1:
                // 删除一个字符，150ms后继续
                deleteChar();
                // The null check stops the chain once dismiss has cleared the handler.
                if (handler != null){
                    handler.sendEmptyMessageDelayed(1, 150L);
                }
                return true;
            // Message 2 cancels any pending repeat delete, the same effect as lifting the finger
            // off a delete key.
            case 2:
                if (handler != null){
                    handler.removeMessages(1);
                }
                return true;
            default:
                break;
        }
        // Any other message id is reported as not handled.
        return false;
    }

    /**
     * 输入内容
     * @param view
     */
    public final void inputText(View view){
        // Only TextView keys carry text, so image keys passed in here insert nothing.
        if (view instanceof TextView){
            CharSequence text = ((TextView) view).getText();
            LogUtils.debug(TAG, String.valueOf(text));
            if (editText != null){
                // A negative selection start means the field has no cursor, and then the text is
                // appended to the end.
                int index = editText.getSelectionStart();
                if (index >= 0){
                    // Inserts at the cursor; for example, with "ab" and the cursor at 1, typing
                    // "x" gives "axb".
                    editText.getText().insert(index, text);
                    int max = editText.getText().toString().length();
                    // Places the cursor right after the inserted text, at index 2 in the "axb"
                    // example, but never beyond the field's actual length.
                    if (max >= index + text.length()){
                        editText.setSelection(index + text.length());
                    }else{
                        // If the field came out shorter than index plus the inserted length, the
                        // cursor is clamped to its end, so setSelection is never given an
                        // out-of-range position.
                        editText.setSelection(max);
                    }
                }else{
                    editText.getText().append(text);
                }
            }
        }

    }

    /**
     * 展示
     */
    public void show(){
        // Showing an already visible popup a second time does nothing.
        if (!isShowing()){
            // Pins the keyboard to the bottom edge of the anchor's window, centred horizontally,
            // with no offset.
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Removes one character: the one before the cursor when there is one, otherwise the last
     * character of the text.
     */
    public final void deleteChar(){
        if (editText != null){
            int max = editText.getText().length();
            // An empty field is left alone, which also prevents the negative range max - 1 in the
            // fallback below.
            if (max > 0){
                int index = editText.getSelectionStart();
                if (index > 0){
                    // Deletes the character before the cursor; with "abc" and the cursor at 2, the
                    // "b" is removed.
                    editText.getText().delete(index - 1, index);
                }else{
                    // With the cursor at 0, or no cursor at all, the last character is deleted
                    // instead, so "abc" with the cursor at 0 becomes "ab".
                    editText.getText().delete(max - 1, max);
                }
            }
        }

    }

    /**
     * Can be called again to redirect the keyboard to another field; from then on, all typing and
     * deleting go to the new one.
     */
    public void setEditText(EditText editText){
        this.editText = editText;
    }
}
