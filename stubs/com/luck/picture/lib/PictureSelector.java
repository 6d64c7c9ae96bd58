package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector (a small working replacement): opens PictureSelectorActivity,
 * which lets the user pick pictures with the system picker or take one with the system camera,
 * and answers the calling activity or fragment in onActivityResult (request code
 * PictureConfig.CHOOSE_REQUEST) with the chosen pictures as LocalMedia; obtainMultipleResult reads
 * them back. openExternalPreviewForResult shows pictures full size, where they may be deleted, and
 * answers with the pictures left (obtainExternalPreResult).
 */
public class PictureSelector {
    static final String EXTRA_MODE = "picture_mode";
    static final String EXTRA_MAX = "picture_max";
    static final String EXTRA_MEDIA = "picture_media";
    static final String EXTRA_POSITION = "picture_position";
    static final String EXTRA_THEME = "picture_theme";
    /** The system picker, with the camera offered beside it. */
    static final int MODE_ALBUM = 0;
    /** A dialog that asks for the camera or the picker first. */
    static final int MODE_DIALOG = 1;
    static final int MODE_PREVIEW = 2;

    private final Activity mActivity;
    private final Fragment mFragment;
    private int mThemeId;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        mThemeId = themeStyleId;
        return this;
    }

    public void openForPhotoInActivity(int maxSelectNum) {
        start(newIntent(MODE_ALBUM).putExtra(EXTRA_MAX, maxSelectNum), PictureConfig.CHOOSE_REQUEST);
    }

    /** The list and the two flags are accepted as given; this stand-in neither marks nor crops. */
    public void openDialogInActivity(int maxSelectNum, List<LocalMedia> selectedList, boolean enableCrop, boolean circleCrop) {
        start(newIntent(MODE_DIALOG).putExtra(EXTRA_MAX, maxSelectNum), PictureConfig.CHOOSE_REQUEST);
    }

    /** As openDialogInActivity, answering the fragment this selector was created with. */
    public void openDialogInFragment(int maxSelectNum, List<LocalMedia> selectedList, boolean enableCrop, boolean circleCrop) {
        openDialogInActivity(maxSelectNum, selectedList, enableCrop, circleCrop);
    }

    public void openExternalPreviewForResult(int position, List<LocalMedia> medias, int requestCode) {
        start(newIntent(MODE_PREVIEW).putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_MEDIA, new ArrayList<>(medias)), requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return readMedia(data);
    }

    public static List<LocalMedia> obtainExternalPreResult(Intent data) {
        return readMedia(data);
    }

    @SuppressWarnings("unchecked")
    private static List<LocalMedia> readMedia(Intent data) {
        Object media = data == null ? null : data.getSerializableExtra(EXTRA_MEDIA);
        return media instanceof ArrayList ? (List<LocalMedia>) media : new ArrayList<LocalMedia>();
    }

    private Intent newIntent(int mode) {
        return new Intent(mActivity, PictureSelectorActivity.class).putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_THEME, mThemeId);
    }

    private void start(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
