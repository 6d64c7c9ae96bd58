package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Tencent X5's TbsReaderView (a plain stand-in: the document renderer is not
 * rebuilt). preOpen accepts the office, PDF and text types; openFile shows the document's file
 * name and size, and renders nothing of its content.
 */
public class TbsReaderView extends FrameLayout {
    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final TextView mInfoText;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mInfoText = new TextView(context);
        mInfoText.setGravity(Gravity.CENTER);
        mInfoText.setTextColor(Color.DKGRAY);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mInfoText.setPadding(padding, padding, padding, padding);
        addView(mInfoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean preOpen(String fileType, boolean isTemp) {
        return fileType != null && TYPES.contains(fileType.toLowerCase());
    }

    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        mInfoText.setText(file.getName() + "\n" + Formatter.formatFileSize(getContext(), file.length())
                + "\n\n暂不支持预览文档内容");
    }

    public void onStop() {
    }
}
