/*
 * Builds a paged emoji picker that edits an EditText supplied from outside. The emoji list is
 * loaded when the view is created, and the target EditText arrives through setEditTextHolder; init
 * builds the pages only once both exist. getExpressionPage fills each grid page with up to 20
 * emoji plus the list's last entry, which acts as a delete key. Tapping an emoji inserts its name
 * at the cursor and draws the icon over it, while tapping delete sends a backspace press. A row of
 * dots tracks the current ViewPager page.
 */
package com.common.widget.emoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EmojiFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private ViewPager _viewPager;
    private ViewGroup _group;
    private List<EmojiBean> _eBeans;
    private EditText _editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.emoji_wallpaperdetail_fragment, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The emoji list is read here, so init() is run again once the view exists in case
        // setEditTextHolder was called earlier.
        _eBeans = EmojiGetter.readXML(getActivity());
        initViews(view);
        init();
    }

    private  final void initViews(View view){
        _viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        _group = (ViewGroup) view.findViewById(R.id.navi_pointer);
    }
    /**
     * Stores the EditText that emoji and delete taps will edit, then tries the build.
     */
    public void setEditTextHolder(final EditText dd) {
        _editText = dd;
        init();
    }
    private void init() {
        // Both the emoji list and the target EditText must be present; whichever of onViewCreated
        // or setEditTextHolder comes second triggers the build.
        if(_eBeans == null || _editText == null)
            return;
        LinkedList<View> list = new LinkedList<View>();
        // Rounded up over the entries before the final delete entry, e.g. 45 entries give 3 pages.
        int numberOfPage = (_eBeans.size() - 1 + 19) / 20;
        // The dots are rebuilt before the pages so that setCurrentPointPositon(0) further down
        // finds one dot per page.
        makeNaviPointer(numberOfPage);
        Activity activity = getActivity();
        // Without an attached activity, no pages or pager adapter are set, but the text watcher is
        // still added.
        if(activity != null) {
            for(int j=0;j < numberOfPage; j++)
            {
                View view = activity.getLayoutInflater().inflate(R.layout.emoji_layout, null);
                final GridView gridView = (GridView) view.findViewById(R.id.gridview);
                final EmojiAdapter emojiAdapter = new EmojiAdapter(getExpressionPage(_eBeans, j), activity);
                gridView.setAdapter(emojiAdapter);
                gridView.setSelector(getResources().getDrawable(R.drawable.emojiclick_selector_gray));
                gridView.setTag(j);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // getExpressionPage puts the delete entry last on every page, so a tap
                            // on the last visible cell is taken as that delete entry.
                            if(position== gridView.getLastVisiblePosition()){
                                setOnDeletaCilck();//删除
                            }else{
                                EmojiBean emojiBean = emojiAdapter.getItem(position);
                                String markChar = emojiBean.getName();
                                int resId = emojiBean.getResId();
                                // The name text is inserted first and then covered by an
                                // ImageSpan, so the EditText content keeps the name while the icon
                                // is drawn in its place. EXCLUSIVE_EXCLUSIVE keeps text typed at
                                // either edge outside the span.
                                ImageSpan span = new ImageSpan(getExpressionDrawable(resId));
                                int start = _editText.getSelectionStart();// 起始位置
                                // The span covers exactly the inserted name; for example, a
                                // 6-character name inserted at offset 10 spans 10 to 16.
                                int end = start + markChar.length();
                                Editable editable = _editText.getEditableText();
                                editable.insert(start, markChar);
                                editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                    }
                });
                list.addLast(view);
            }
            _viewPager.setAdapter(new EmojiPagerAdapter(list));
            _viewPager.setOnPageChangeListener(this);
            setCurrentPointPositon(0);
        }
        _editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }
    /**
     * Decodes the emoji bitmap and fixes its bounds to a 22dp square, which is the size the
     * ImageSpan draws it at in the text.
     */
    private final Drawable getExpressionDrawable(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, Utils.dipToPixels(getActivity(), 22), Utils.dipToPixels(getActivity(), 22));
        return drawable;
    }

    /**
     * Returns one page: the entries from page*20 onward, at most 20 of them, followed by the
     * list's last entry, the delete icon. Pages below contSize/20 take a full 20 entries, and the
     * page after them takes whatever remains before the delete entry.
     */
    public static List<EmojiBean> getExpressionPage(List<EmojiBean> datas,
            int page) {
        List<EmojiBean> contents = new ArrayList<EmojiBean>();

        int contSize = datas.size();
        int totalPage = contSize / 20;
        if (page < totalPage) {
            for (int j = 0; j < 21; j++) {
                if (j == 20) {
                    contents.add(datas.get(contSize - 1)); // delete image
                    continue;
                }
                contents.add(datas.get(page * 20 + j));
            }
        } else {
            // diff counts the emoji left before the delete entry, and the final pass (i == diff)
            // appends delete instead. For example, with 45 entries, page 2 gets diff 4, so it
            // holds entries 40 to 43 and then entry 44.
            int diff = contSize - 1 - page * 20;
            for (int i = 0; i <= diff; i++) {
                if (i == diff) { // last delete image
                    contents.add(datas.get(contSize - 1));
                    continue;
                }
                contents.add(datas.get(page * 20 + i));

            }
        }
        return contents;
    }

    /**
     * Replaces any existing dots with one 7dp dot per page, all weighted equally so they share the
     * row. Their images are set later by setCurrentPointPositon.
     */
    private final void makeNaviPointer(int total) {
        if(_group != null) {
            _group.removeAllViews();
        }
        for (int i = 0; i < total; i++) {
            ImageView imagView = new ImageView(getActivity().getApplicationContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    Utils.dipToPixels(getActivity(), 7), Utils.dipToPixels(getActivity(), 7));
            param.weight = 1;
            imagView.setLayoutParams(param);
            _group.addView(imagView);
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0){

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2){
    }


    @Override
    public void onPageSelected(int position){
        setCurrentPointPositon(position);
    }

    /**
     * Sends only a key-down DEL event to the EditText, which handles it like a backspace press at
     * the cursor.
     */
    private void setOnDeletaCilck() {
        // 模拟按下删除键
        if(_editText != null)
        {
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
            _editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        }
    }

    /**
     * Marks the dot at the given index as selected and every other dot as normal. It is called
     * with 0 after the pages are built and with each page the ViewPager selects.
     */
    private void setCurrentPointPositon(int currentPosition) {
        if(_group != null) {
            int count = _group.getChildCount();
            for (int i = 0; i < count; i++) {
                if (currentPosition == i) {
                    ((ImageView) _group.getChildAt(i)).setImageResource(R.drawable.point_select);
                } else {
                    ((ImageView) _group.getChildAt(i)).setImageResource(R.drawable.point_normal);
                }
            }
        }
    }
}
