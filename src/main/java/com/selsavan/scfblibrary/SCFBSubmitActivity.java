/*
 * Collects feedback made of text, up to four compressed pictures and one recorded audio clip, and
 * submits it through SCFBModule, finishing with RESULT_OK after the success toast. Pictures come
 * from the image grid, from its preview screen or from an IMAGE_ITEM_PATH extra, and are kept in
 * selectedFiles and selectedImageItems, two lists that must stay index-aligned. Audio records
 * while the button is held: onRecordTouch starts the recorder and the countdown,
 * RecordCountdownTask ticks updateRecordCountdown each second, and stopRecording ends it on
 * release or at 60 seconds. updatePictureList and updateAudioControls redraw the views from these
 * fields after every change.
 */
package com.selsavan.scfblibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.selsavan.scbaseui.SCBaseActivity;
import com.selsavan.scfbbusiness.SCFBModule;
import com.selsavan.scfblibrary.comp.SCFBCompAudioEdit;
import com.selsavan.scfblibrary.comp.SCFBCompPictures;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.file.SCFileEntity;

import app.common.feedback.ContentTextWatcher;
import app.common.feedback.InsertAudioClickListener;
import app.common.feedback.InsertPictureClickListener;
import app.common.feedback.RecordTouchListener;
import app.common.feedback.media.player.AudioPlayer;
import app.common.feedback.media.player.PlayStateCallback;
import app.common.record.AudioRecorder;
import lib.core.media.listener.OnAudioClickListener;
import unnamed.ActivityChecker;
import unnamed.DelayedTaskHelper;
import unnamed.ImageCompressor;
import unnamed.ImagePickerHelper;
import unnamed.IoScheduler;
import unnamed.MainThreadScheduler;
import unnamed.PictureClickDelegate;
import unnamed.PictureDeleteDelegate;
import unnamed.ResponseCallback;
import unnamed.SessionManager;
import unnamed.ToastUtils;
import unnamed.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SCFBSubmitActivity extends SCBaseActivity
        implements
        PictureClickDelegate,
        OnAudioClickListener,
        PictureDeleteDelegate
        , ResponseCallback
{
    /**
     * Intent extra keys: EXTRA_SUBJECT_ID is passed unchanged to submitFeedback, and
     * IMAGE_ITEM_PATH seeds one picture in initView.
     */
    private static final String EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID";
    private static final String IMAGE_ITEM_PATH = "IMAGE_ITEM_PATH";

    /**
     * Request codes for the audio permission, the image grid and the preview screen;
     * onActivityResult acts on a result code only together with its matching request code.
     */
    private static final int REQUEST_PERMISSION_CODE = 1000;
    private static final int REQUEST_SELECT_IMAGE_GRID = 1001;
    private static final int REQUEST_PREVIEW_EDIT_IMAGES = 1003;

    /**
     * Result codes checked in onActivityResult: 1004 replaces the selection from the grid, 1005
     * rebuilds it from the preview, 1006 appends grid results to it.
     */
    private static final int RESULT_CODE_SUBMIT = 1004;
    private static final int RESULT_CODE_EDIT_IMAGES = 1005;
    private static final int RESULT_CODE_PREVIEW_ADD_IMAGES = 1006;

    public SCFBCompPictures pictureContainer;
    public SCFBCompAudioEdit audioEditor;
    public EditText contentEdit;
    public TextView textLimit;
    public Button insertPictureButton;
    public Button insertAudioButton;
    public View audioRecordContainer;
    public TextView recordRemainText;
    public ImageButton recordButton;
    public ImageView recordAnimView;
    public TextView pressToSpeakText;

    /**
     * 已选中的文件对象列表
     */
    public final List<SCFileEntity> selectedFiles = new ArrayList<>();

    /**
     * 已选中的图片对象列表，用作库的图片选择界面的因为选中状态管理
     */
    public final List<ImageItem> selectedImageItems = new ArrayList<>();

    /**
     * 录音api
     */
    public AudioRecorder audioRecorder;

    /**
     * 录制到的音频文件的路径
     */
    public String audioFilePath = null;

    /**
     * 录制到音频数据，初始为null
     */
    public SCFileEntity audioFile = null;

    /**
     * 当前录音时间长度计数，最大为 60 秒
     */
    public int recordSeconds = 0;

    /**
     * 当前录音状态
     */
    public boolean recording = false;

    /**
     * 录音面板是否展开
     */
    public boolean audioPanelOpen = false;
    /**
     * Time of the last RECORD_AUDIO request, compared in onRequestPermissionsResult to decide
     * whether a denial shows the settings tip.
     */
    public long lastPermissionRequest = 0;

    /**
     * submitting blocks a second tap while a request is in flight; submitted stays true after
     * success, so submit stays blocked during the delayed finish.
     */
    public boolean submitting = false;
    public boolean submitted = false;


    /**
     * The subject id is put only when non-empty, so submitFeedback receives null for a missing or
     * empty one.
     */
    public static void startForResult(@NonNull Activity activity, String subjectId, int requestCode) {
        Intent intent = new Intent(activity.getBaseContext(), SCFBSubmitActivity.class);
        if (!TextUtils.isEmpty(subjectId)) {
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started without a result, so no caller receives the RESULT_OK set after submit; initView
     * turns imgPath into the first selected picture.
     */
    public static void startWithImage(@NonNull Context context , String imgPath) {
        Intent intent = new Intent(context, SCFBSubmitActivity.class);
        intent.putExtra(IMAGE_ITEM_PATH, imgPath);
        context.startActivity(intent);
    }

    @Override
    public int layoutResourceId() {
        return R.layout.activity_scfbsubmit;
    }

    /**
     * The String callback does nothing; submit results are handled by the YBBusinessResponse
     * overload.
     */
    @Override
    public void callback(String response) {

    }

    /**
     * The paths argument is ignored and the list is rebuilt from selectedFiles, so the preview
     * shows the compressed files in selection order and position indexes that list.
     */
    @Override
    public void previewPictures(int position, List<String> paths) {
        ArrayList<String> paths4Preview = new ArrayList<>();
        for (SCFileEntity file: selectedFiles) {
            paths4Preview.add(file.getFilePath());
        }

        ImagePreviewDelActivity.start(this, paths4Preview, position, REQUEST_PREVIEW_EDIT_IMAGES);
    }

    /**
     * Both play callbacks compare the reported path with this entity's, so events for another clip
     * do not refresh the editor.
     */
    @Override
    public void onAudioClick(SCFileEntity fileEntity) {
        AudioPlayer.play(fileEntity.getFilePath(), new PlayStateCallback() {
            @Override
            public void onPlayStarted(String audioPath) {
                if (fileEntity.getFilePath().equals(audioPath)) {
                    audioEditor.refreshPlayState();
                }
            }

            @Override
            public void onPlayFinished(String audioPath) {
                if (fileEntity.getFilePath().equals(audioPath)) {
                    audioEditor.refreshPlayState();
                }
            }
        }, this);
    }

    /**
     * Skips everything once mRecycled is set. Failure clears submitting and shows the server
     * message, so the user can submit again; success sets submitted and finishes after the toast.
     */
    @Override
    public void callback(YBBusinessResponse responseResult) {
        if (!this.mRecycled) {
            this.submitting = false;
            this.mDecorator.dismissLoading();

            if (!responseResult.success()) {
                this.mDecorator.showToast(this, responseResult.getMessage());
            } else {
                this.submitted = true;

                int duration = this.mDecorator.showToast(this
                        , getString(R.string.scfb_feedback_success));

                // The delay is the toast duration times 1000, e.g. 2 becomes 2000 ms; mRecycled is
                // checked again because the activity may be torn down while waiting.
                DelayedTaskHelper.postDelayed("", new Runnable() {
                    @Override
                    public void run() {
                        if (!mRecycled) {
                            setResult(Activity.RESULT_OK , new Intent());
                            finish();
                        }
                    }
                }, duration * 1000);
            }
        }
    }

    /**
     * Stops audio playback along with the base cleanup so a clip does not keep playing after the
     * screen goes.
     */
    @Override
    public void clear() {
        super.clear();
        AudioPlayer.stop();
    }

    @Override
    public String screenName() {
        return "WriteFeedBackViewController";
    }

    /**
     * The insert button is re-enabled first and disabled again only when exactly four pictures are
     * held, matching the picker's limit of 4; an empty list hides the container.
     */
    public final void updatePictureList() {
        this.insertPictureButton.setEnabled(true);

        if (this.selectedFiles.isEmpty()) {
            this.pictureContainer.setVisibility(View.GONE);
        } else {
            this.pictureContainer.setVisibility(View.VISIBLE);
            this.pictureContainer.bindPictures(this.selectedFiles, this, this , true);

            if (this.selectedFiles.size() == 4) {
                this.insertPictureButton.setEnabled(false);
            }
        }
    }

    /**
     * The picker is a shared singleton, so its selection is cleared and refilled from
     * selectedImageItems each time; the grid then opens with the current pictures already checked.
     */
    public final void openImagePicker() {
        // 指定库图片选择页面，设置最大选择数量为 4
        ImagePickerHelper picker = ImagePickerHelper.instance;
        picker.selectLimit = 4;
        picker.multiMode = true;
        picker.clearSelectedImages();

        // 设置已选中图片集合
        picker.selectedImages.addAll(this.selectedImageItems);

        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("EXTRA_REMAIN", true);

        startActivityForResult(intent, REQUEST_SELECT_IMAGE_GRID);
    }

    /**
     * Derives every audio control from audioFile and audioPanelOpen: with a clip recorded the
     * editor shows, insert-audio is disabled and the record button shows its pressed image; the
     * panel is visible only while open.
     */
    public final void updateAudioControls() {
        this.audioEditor.setVisibility(this.audioFile == null ? View.GONE : View.VISIBLE);
        this.insertAudioButton.setBackgroundResource(this.audioPanelOpen ? R.drawable.scfb_button_green : R.drawable.scfb_button_blue);
        this.insertAudioButton.setEnabled(this.audioFile == null);
        this.audioRecordContainer.setVisibility(this.audioPanelOpen ? View.VISIBLE : View.INVISIBLE);
        this.recordRemainText.setVisibility(View.INVISIBLE);
        this.pressToSpeakText.setVisibility(this.audioFile != null ? View.INVISIBLE : View.VISIBLE);
        this.recordAnimView.setVisibility(View.INVISIBLE);

        this.recordButton.setImageResource(this.audioFile == null
                ? R.mipmap.scfb_ic_record_audio
                : R.mipmap.scfb_ic_record_audio_pressed);
    }

    /**
     * Shows characters left out of 600, e.g. 10 typed gives 590.
     */
    public final void updateTextLimit() {
        this.textLimit.setText(
                getString(R.string.scfb_edit_limit, 600 - this.contentEdit.getText().toString().length()));
    }

    /**
     * Posts one tick under the tag update_duration, the same tag stopRecording cancels;
     * updateRecordCountdown re-posts it, forming a per-second chain.
     */
    public final void scheduleCountdown() {
        DelayedTaskHelper.postDelayed("update_duration", new RecordCountdownTask(this), 1000);
    }

    @Override
    public void initView() {
        super.initView();
        this.pictureContainer = findViewById(R.id.mContainerPictures);
        this.audioEditor = findViewById(R.id.mButtonAudioEdit);
        this.contentEdit = findViewById(R.id.mEditContent);
        this.textLimit = findViewById(R.id.mTextLimit);
        this.insertPictureButton = findViewById(R.id.mButtonInsertPicture);
        this.insertAudioButton = findViewById(R.id.mButtonInsertAudio);
        this.audioRecordContainer = findViewById(R.id.mContainerAudioRecord);
        this.recordRemainText = findViewById(R.id.mTextRecordRemain);
        this.recordButton = findViewById(R.id.mImageButtonRecord);
        this.recordAnimView = findViewById(R.id.mImageRecordAnim);
        this.pressToSpeakText = findViewById(R.id.mTextPressToSpeak);

        this.contentEdit.addTextChangedListener(new ContentTextWatcher(this));
        this.insertPictureButton.setOnClickListener(new InsertPictureClickListener(this));
        this.insertAudioButton.setOnClickListener(new InsertAudioClickListener(this));
        this.recordButton.setOnTouchListener(new RecordTouchListener(this));

        setTitle(getString(R.string.scfb_feedback_title));

        // Fits four square thumbnails and three 6 dp gaps between the side margins. E.g. width
        // 1080 px, margin 48 px, 6 dp = 18 px: size = (1080 - 96 - 54) / 4 = 232, container width
        // = 928 + 54 = 982.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.pictureContainer.getLayoutParams();
        int padding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        int pictureSize = (this.mDecorator.getScreenWidth() - padding * 2 - mDecorator.dpToPx(6) * 3) / 4;
        layoutParams.width = pictureSize * 4 + mDecorator.dpToPx(6) * 3;
        layoutParams.height = pictureSize;
        this.pictureContainer.setVisibility(View.GONE);

        this.audioRecordContainer.setVisibility(View.GONE);
        this.recordRemainText.setVisibility(View.INVISIBLE);

        updateTextLimit();
        updateAudioControls();

        // A picture passed by startWithImage goes through addImages like a picked one; its name is
        // the current time in milliseconds.
        String imagePath = getIntent().getStringExtra(IMAGE_ITEM_PATH);
        if (!TextUtils.isEmpty(imagePath)) {
            ImageItem image = new ImageItem();
            image.path = imagePath;
            image.name = System.currentTimeMillis() + "";

            ArrayList<ImageItem> images = new ArrayList<>();
            images.add(image);

            this.addImages(images);
        }
    }

    /**
     * Each branch needs the result code, the matching request code and non-null data; super is
     * called for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A grid result with this code clears both lists first, so pictures deselected in the grid
        // are dropped and the rest are compressed again.
        if (resultCode == RESULT_CODE_SUBMIT) {
            if (data != null && requestCode == REQUEST_SELECT_IMAGE_GRID) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>)data.getSerializableExtra("extra_result_items");
                this.selectedFiles.clear();
                this.selectedImageItems.clear();
                this.addImages(images);
            }
        } else if (resultCode == RESULT_CODE_EDIT_IMAGES) {
            // The preview returns the kept items, and selectedFiles and selectedImageItems are
            // rebuilt from them (index-aligned) without compressing again.
            if (data != null && requestCode == REQUEST_PREVIEW_EDIT_IMAGES) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>)data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    this.selectedFiles.clear();
                    this.selectedImageItems.clear();
                    for (int i=0; i<images.size(); i++) {
                        ImageItem image = images.get(i);

                        this.selectedFiles.add(new SCFileEntity(SCFileEntity.TYPE.PICTURE, "", image.path));
                        this.selectedImageItems.add(image);
                    }

                    this.updatePictureList();
                }
            }
        } else {
            // Grid results with this code are appended to the current pictures without clearing
            // either list.
            if (resultCode == RESULT_CODE_PREVIEW_ADD_IMAGES) {
                if (data != null && requestCode == REQUEST_SELECT_IMAGE_GRID) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>)data.getSerializableExtra("extra_result_items");
                    this.addImages(images);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * updatePictureList runs before compression so the view reflects the current lists at once;
     * each picture is added later when its own compression finishes, and a null list only
     * refreshes.
     */
    public final void addImages(ArrayList<ImageItem> images) {
        // 这里回填选中的图片对象
        this.updatePictureList();

        if (images == null) {
            return;
        }

        // Each picture is compressed to JPEG on the IO scheduler and delivered on the main thread,
        // so list changes and view updates happen on the UI thread.
        for (ImageItem image : images) {
            ImageCompressor compressor = new ImageCompressor(this, null);
            compressor.compressFormat = Bitmap.CompressFormat.JPEG;
            compressor.compressAsObservable(new File(image.path))
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new ValueCallback<File>() {
                        @Override
                        public void call(File compressedFile) {
                            // Replaces .jpeg with .jpg in the path and renames; only a successful
                            // rename adds the picture, and the entity and image item are appended
                            // together to keep both lists aligned.
                            File destFile = new File(compressedFile.getPath().replace(".jpeg", ".jpg"));
                            if (compressedFile.renameTo(destFile)) {
                                SCFileEntity fileEntity =
                                        new SCFileEntity(SCFileEntity.TYPE.PICTURE, "", destFile.getPath());
                                selectedFiles.add(fileEntity);
                                selectedImageItems.add(image);

                                updatePictureList();
                            }
                        }
                    }, new ValueCallback<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A compression error is reported only when an error reporter is set;
                            // that picture is then not added.
                            SessionManager.ErrorReport logger = SessionManager.instance.errorReport;
                            if (logger != null && throwable != null) {
                                logger.report(throwable);
                            }
                        }
                    });
        }
    }

    /**
     * Asks for confirmation before deleting; the entity type picks the tip text and what the
     * confirm button removes.
     */
    @Override
    public void onDeleteClicked(final SCFileEntity file) {
        if (file == null) {
            return;
        }

        final boolean imageFile = file.getType() == SCFileEntity.TYPE.PICTURE;
        String message = getString(imageFile
                ? R.string.scfb_delete_picture_tip
                : R.string.scfb_delete_audio_tip);

        String positiveText = getString(R.string.scfb_confirm_delete);
        String negativeText = getString(R.string.scfb_cancel);

        ActivityChecker.showChoiceDialog(this, true, message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Audio: playback stops, the recorded file is deleted from disk and
                        // audioFile is cleared, which lets a new recording start.
                        if (!imageFile) {
                            AudioPlayer.stop();

                            new File(file.getFilePath()).delete();

                            audioFile = null;
                            updateAudioControls();
                        } else {
                            // Pictures are removed at the same index from both lists to keep them
                            // aligned; the picture file on disk is not deleted.
                            int index = selectedFiles.indexOf(file);
                            if (index != -1) {
                                selectedFiles.remove(index);
                                selectedImageItems.remove(index);
                            }

                            updatePictureList();
                        }
                    }
                }, null, positiveText, negativeText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared picker's selection so it does not carry into its next use.
        ImagePickerHelper.instance.clearSelectedImages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Submit is ignored while recording and falls through to super; a tap while submitting or
        // after success is consumed without effect.
        if (R.id.action_submit == id && !recording) {
            if (this.submitting || this.submitted) {
                return true;
            }

            String content = contentEdit.getText().toString();

            // At least one of text, pictures or audio is required before anything is sent.
            if (TextUtils.isEmpty(content)
                    && this.selectedFiles.isEmpty()
                    && this.audioFile == null) {
                ToastUtils.showToast(this, "请输入反馈内容");
            } else {
                this.submitting = true;
                this.mDecorator.hideSoftInput(getBaseContext(), contentEdit);
                this.mDecorator.showLoading(getWindow().getDecorView(), null);

                // Copies the pictures and appends the audio clip last, e.g. two pictures and a
                // clip give three files; the subject id extra may be null.
                List<SCFileEntity> files = new ArrayList<>(this.selectedFiles);
                if (this.audioFile != null) {
                    files.add(this.audioFile);
                }

                SCFBModule.sharedModule().submitFeedback(files, content
                        , getString(R.string.ht_ver)
                        , getIntent().getStringExtra(EXTRA_SUBJECT_ID)
                        , SCFBSubmitActivity.this);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 检查相册读写权限
     */
    public void checkAlbumPermission() {
        this.mDecorator.hideSoftInput(getBaseContext(), contentEdit);
        // Without stored album consent a dialog asks first; accepting stores consent and opens the
        // picker, rejecting does nothing.
        if (!this.mDecorator.isAlbumAccessAccepted(getBaseContext())) {
            String message = getString(R.string.scfb_request_album);
            String positiveText = getString(R.string.scfb_accept);
            String negativeText = getString(R.string.scfb_reject);

            ActivityChecker.showChoiceDialog(this, true, message,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDecorator.acceptAlbumAccess(getBaseContext());
                            openImagePicker();
                        }
                    }, null, positiveText, negativeText);

            return;
        }

        this.openImagePicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the single-permission audio request is handled. The settings tip shows only when a
        // denial arrives within 500 ms of the request made in onRecordTouch, e.g. 120 ms later; a
        // slower denial shows nothing.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (System.currentTimeMillis() - this.lastPermissionRequest < 500) {
                    this.showAudioPermissionTip();
                }
            }
        }
    }

    /**
     * Offers to open this app's system settings page; it also runs when the recorder fails to
     * start.
     */
    public final void showAudioPermissionTip() {
        String message = getString(R.string.scfb_record_audio_no_auth);
        ActivityChecker.showConfirmDialog(this, true, message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        ActivityChecker.startActivityChecked(SCFBSubmitActivity.this, intent, false);
                    }
                }, null, getString(R.string.scfb_go_setting), null);
    }

    /**
     * Hides the keyboard and flips the panel flag; updateAudioControls applies the new state.
     */
    public void toggleAudioPanel() {
        this.mDecorator.hideSoftInput(getBaseContext(), contentEdit);

        this.audioPanelOpen = !this.audioPanelOpen;
        this.updateAudioControls();
    }

    /**
     * 按下录音按钮后的UI控件状态更新
     *
     * @param event 触摸事件
     */
    public void onRecordTouch(MotionEvent event) {
        // Only one clip is kept: while audioFile is set, presses are ignored until the clip is
        // deleted.
        if (this.audioFile != null) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without RECORD_AUDIO the press only requests it and stores the time; recording needs
            // another press once granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                this.lastPermissionRequest = System.currentTimeMillis();

                ActivityCompat.requestPermissions(this ,
                        new String[]{ Manifest.permission.RECORD_AUDIO }
                        , REQUEST_PERMISSION_CODE);
            } else {
                // Each recording gets a fresh recorder and a file in the cache dir named by the
                // current milliseconds with an .mp3 suffix.
                this.audioRecorder = new AudioRecorder();
                this.audioFilePath = String.format(Locale.getDefault(), "%s/%d.mp3"
                        , getBaseContext().getCacheDir().getPath()
                        , System.currentTimeMillis());

                // A failed start shows the settings tip and leaves recording false, so the later
                // release does nothing.
                boolean started = this.audioRecorder.start(new File(this.audioFilePath));
                if (!started) {
                    this.showAudioPermissionTip();
                } else {
                this.pressToSpeakText.setVisibility(View.VISIBLE);
                this.recording = true;
                // The counter restarts at 0, so the label first shows 60 remaining.
                this.recordSeconds = 0;

                this.recordRemainText.setVisibility(View.VISIBLE);
                this.recordRemainText.setText(getString(R.string.scfb_audio_remain, 60 - this.recordSeconds));

                this.scheduleCountdown();

                this.recordButton.setImageResource(R.mipmap.scfb_ic_record_audio_pressed);

                this.recordAnimView.setVisibility(View.VISIBLE);
                AnimationDrawable animDrawable = (AnimationDrawable)this.recordAnimView.getDrawable();
                if (!animDrawable.isRunning()) {
                    animDrawable.start();
                }
            }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release and cancel both end the recording; stopRecording ignores them when nothing
            // is recording.
            this.stopRecording();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.stopRecording();
        }
    }

    /**
     * 录音结束后的处理
     * 操作：停止录音；按钮状态取消选中、停止动画；删除录音时间计数UI；更新声音编辑控件状态
     */
    public final void stopRecording() {
        // The guard makes a second stop harmless, e.g. the release that follows the automatic stop
        // at 60 seconds.
        if (!this.recording) {
            return;
        }

        this.audioRecorder.stop();
        this.recording = false;

        AnimationDrawable animDrawable = (AnimationDrawable)this.recordAnimView.getDrawable();

        this.recordRemainText.setVisibility(View.INVISIBLE);
        // Cancels the pending tick so the countdown chain ends with the recording.
        DelayedTaskHelper.cancel("update_duration");
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }

        // Reloads the animation drawable into the view after stopping it.
        this.recordAnimView.setImageResource(R.drawable.scfb_audio_record_anim);

        // A release before the first tick leaves recordSeconds at 0, shows the too-short toast and
        // keeps no clip.
        if (this.recordSeconds < 1) {
            this.mDecorator.showToast(this, getString(R.string.scfb_record_audio_short));
        } else {
            // Otherwise the clip keeps the whole seconds counted, e.g. 7 ticks give 7 s, and the
            // editor is bound with this activity for playing and deleting.
            this.audioFile = new SCFileEntity(SCFileEntity.TYPE.AUDIO, "", this.audioFilePath);
            this.audioFile.setDuration(this.recordSeconds);
            this.audioEditor.bindWithDeleteListener(this.audioFile, this, this);
        }

        this.updateAudioControls();
    }

    /**
     * 更新录音剩余时间计数标签 60 -> 0
     */
    public void updateRecordCountdown() {
        // Runs once per second from RecordCountdownTask: the 60th tick shows 0 remaining and stops
        // instead of re-posting, which caps a clip at 60 seconds.
        this.recordSeconds++;
        this.recordRemainText.setText(getString(R.string.scfb_audio_remain, 60 - this.recordSeconds));

        if (this.recordSeconds < 60) {
            this.scheduleCountdown();
        } else {
            this.stopRecording();
        }
    }
}
