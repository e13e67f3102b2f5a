/*
 * Shows one first-run guide dialog chosen by an int mode and records finished guides as
 * FootprintUtils guide marks. The constructor stores the context and mode and calls showGuide at
 * once. showGuide reads the mark for that mode and shows the matching inner dialog only while the
 * mark reads 0. Each inner dialog writes a mark when tapped, dismisses itself and may report the
 * tapped button code and its mode to the optional GuideStepListener. Skip buttons and several
 * other paths call showGoogleFirstRunNotice on the context, so the context must be a FootPrint
 * activity or the cast throws ClassCastException.
 */
package com.zenvitia.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.FootPrint;
import com.calridor.common.DebugUtil;

public final class GuideController implements DialogInterface.OnKeyListener {
    /**
     * showGuide creates these dialogs lazily and reuses them on later calls for modes 1, 2, 3 and
     * 5; the setting dialog field is replaced on every mode 4 call.
     */
    GuideStartDialog startDialog;
    GuideStartGoogleDialog startGoogleDialog;
    GuideSettingDialog settingDialog;
    GuidePhotoDialog photoDialog;
    GuideStopDialog stopDialog;
    /**
     * Serves both as the parent context for every dialog and as the FootPrint target of the
     * first-run notice casts.
     */
    public Context context;
    /**
     * Selects the dialog in showGuide: 1 start, 2 Google start, 3 photo, 4 setting, 5 stop. Any
     * other value shows nothing.
     */
    public int mode;
    private String logTag = "yc-FootprintGuiedeController:";
    /**
     * Stays null until setStepListener is called; every report site checks for null, so steps
     * before then are dropped.
     */
    private GuideStepListener stepListener = null;

    /**
     * Can be set after construction even though the constructor already shows a dialog: taps are
     * delivered later on the UI thread, so a listener set right after creating the controller
     * still receives them.
     */
    public final void setStepListener(GuideStepListener listener) {
        this.stepListener = listener;
    }

    public GuideController(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        // Creating a controller is enough to display the guide for its mode; no separate show call
        // is needed.
        showGuide();
    }

    // Shows the guide dialog for the current mode unless it was already marked as seen.
    public final void showGuide() {
        // Modes 1 and 2 read the same key, guide_footprint_not_start, so a mark written by either
        // start dialog is the one both check. Skip writes only guide_skip, which this switch never
        // reads.
        switch (this.mode) {
        case 1:
            if (FootprintUtils.getGuideMark(this.context, "guide_footprint_not_start") == 0) {
                if (this.startDialog == null) {
                    this.startDialog = new GuideStartDialog(this.context);
                }
                this.startDialog.show();
            }
            break;
        case 2:
            if (FootprintUtils.getGuideMark(this.context, "guide_footprint_not_start") == 0) {
                if (this.startGoogleDialog == null) {
                    this.startGoogleDialog = new GuideStartGoogleDialog(this.context);
                    // Only the Google start dialog and the photo dialog get this controller as key
                    // listener, so only those two route key presses through onKey.
                    this.startGoogleDialog.setOnKeyListener(this);
                }
                this.startGoogleDialog.show();
            }
            break;
        case 3:
            if (FootprintUtils.getGuideMark(this.context, "guide_footprint_photo") == 0) {
                if (this.photoDialog == null) {
                    this.photoDialog = new GuidePhotoDialog(this.context);
                    this.photoDialog.setOnKeyListener(this);
                }
                this.photoDialog.show();
                DebugUtil.printWithTag(this.logTag, "guideFpPhotoDialog");
            }
            break;
        case 4:
            if (FootprintUtils.getGuideMark(this.context, "guide_footprint_setting") == 0) {
                // Built anew on every mode 4 call, so an earlier setting dialog instance is never
                // reused.
                this.settingDialog = new GuideSettingDialog(this.context);
                this.settingDialog.show();
            }
            break;
        case 5:
            if (FootprintUtils.getGuideMark(this.context, "guide_footprint_stop") == 0) {
                if (this.stopDialog == null) {
                    this.stopDialog = new GuideStopDialog(this.context);
                }
                this.stopDialog.show();
            }
            break;
        }
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any key event on a registered dialog dismisses it, whether or not it is the back key.
        dialog.dismiss();
        // Only the Google start dialog writes its mark here. A key press on the photo dialog
        // dismisses it without writing guide_footprint_photo, so that mark keeps whatever value it
        // had before.
        if (dialog.getClass().equals(GuideStartGoogleDialog.class)) {
            FootprintUtils.setGuideMark(this.context, "guide_footprint_not_start");
        }
        ((FootPrint) this.context).showGoogleFirstRunNotice();
        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs.
        return false;
    }

    /**
     * Mode 1 dialog. Its start button reports code 1 and its background reports code 2, both with
     * mode 1 and both writing guide_footprint_not_start, while skip writes guide_skip.
     */
    public final class GuideStartDialog extends Dialog implements View.OnClickListener {
        public String label;
        /**
         * Shadows GuideController.context; showGuide passes the same object in, so both refer to
         * one activity.
         */
        public Context context;

        public GuideStartDialog(Context context) {
            super(context, R.style.guide_Dialog);
            this.label = StringResources.prompt;
            this.context = context;
        }

        @Override // android.app.Dialog
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // It has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.guide_fp_start_dialog);
            TextView tvStart = (TextView) findViewById(R.id.tvStart);
            // The whole main layout is clickable, so a tap outside the buttons still finishes this
            // guide.
            LinearLayout llMainView = (LinearLayout) findViewById(R.id.llMainView);
            tvStart.setOnClickListener(this);
            llMainView.setOnClickListener(this);
            TextView textView = (TextView) findViewById(R.id.tvSkip);
            textView.setBackgroundResource(R.xml.guide_skip_bg);
            textView.setText(StringResources.skipGuide);
            textView.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            switch (v.getId()) {
            case R.id.tvStart:
                // The listener hears (1, 1) before the mark is written, the reverse of the
                // background branch, so a listener that reads the mark sees its old value.
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(1, 1);
                }
                dismiss();
                FootprintUtils.setGuideMark(this.context, "guide_footprint_not_start");
                return;
            case R.id.llMainView:
                FootprintUtils.setGuideMark(this.context, "guide_footprint_not_start");
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(2, 1);
                }
                dismiss();
                return;
            case R.id.tvSkip:
                // Writes guide_skip instead of guide_footprint_not_start; showGuide reads only the
                // per-mode key.
                FootprintUtils.setGuideMark(this.context, "guide_skip");
                ((FootPrint) this.context).showGoogleFirstRunNotice();
                dismiss();
                return;
            default:
                return;
            }
        }
    }

    /**
     * Mode 2 dialog, the only one that is not final. It adds a map select button, giving three
     * codes sent with mode 2: 1 start, 2 background, 3 map select. In each branch the mark is
     * written before the listener is called.
     */
    public class GuideStartGoogleDialog extends Dialog implements View.OnClickListener {
        public String label;
        public int action;
        public Context context;

        public GuideStartGoogleDialog(Context context) {
            super(context, R.style.guide_Dialog);
            this.label = StringResources.prompt;
            this.action = -1;
            this.context = context;
        }

        @Override // android.app.Dialog
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.guide_fp_start_google_dialog);
            TextView tvStart = (TextView) findViewById(R.id.tvStart);
            LinearLayout llMainView = (LinearLayout) findViewById(R.id.llMainView);
            tvStart.setOnClickListener(this);
            llMainView.setOnClickListener(this);
            // The map select view is the only target this dialog has beyond the mode 1 dialog.
            TextView tvMapSelect = (TextView) findViewById(R.id.tvMapSelect);
            tvMapSelect.setOnClickListener(this);
            TextView textView = (TextView) findViewById(R.id.tvSkip);
            textView.setBackgroundResource(R.xml.guide_skip_bg);
            textView.setText(StringResources.skipGuide);
            textView.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tvStart:
                FootprintUtils.setGuideMark(this.context, "guide_footprint_not_start");
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(1, 2);
                }
                dismiss();
                return;
            case R.id.llMainView:
                FootprintUtils.setGuideMark(this.context, "guide_footprint_not_start");
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(2, 2);
                }
                dismiss();
                return;
            case R.id.tvMapSelect:
                FootprintUtils.setGuideMark(this.context, "guide_footprint_not_start");
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(3, 2);
                }
                dismiss();
                return;
            // Same skip behaviour as the mode 1 dialog: guide_skip, first-run notice, then
            // dismiss.
            case R.id.tvSkip:
                FootprintUtils.setGuideMark(this.context, "guide_skip");
                ((FootPrint) this.context).showGoogleFirstRunNotice();
                dismiss();
                return;
            default:
                return;
            }
        }
    }

    /**
     * Mode 3 dialog. The codes are swapped compared with the start dialogs: the photo button
     * reports 2 and the background reports 1, both with mode 3.
     */
    public final class GuidePhotoDialog extends Dialog implements View.OnClickListener {
        public String label = StringResources.prompt;
        public Context context;

        public GuidePhotoDialog(Context context) {
            super(context, R.style.guide_Dialog);
            this.context = context;
        }

        @Override // android.app.Dialog
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.guide_fp_photo_dialog);
            TextView tvPhoto = (TextView) findViewById(R.id.tvPhoto);
            LinearLayout llMainView = (LinearLayout) findViewById(R.id.llMainView);
            tvPhoto.setOnClickListener(this);
            llMainView.setOnClickListener(this);
            TextView textView = (TextView) findViewById(R.id.tvSkip);
            textView.setBackgroundResource(R.xml.guide_skip_bg);
            textView.setText(StringResources.skipGuide);
            textView.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            switch (v.getId()) {
            case R.id.tvSkip:
                FootprintUtils.setGuideMark(this.context, "guide_skip");
                ((FootPrint) this.context).showGoogleFirstRunNotice();
                dismiss();
                return;
            case R.id.tvPhoto:
                // In both the photo and background branches the listener fires before
                // guide_footprint_photo is written.
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(2, 3);
                }
                FootprintUtils.setGuideMark(this.context, "guide_footprint_photo");
                dismiss();
                return;
            case R.id.llMainView:
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(1, 3);
                }
                FootprintUtils.setGuideMark(this.context, "guide_footprint_photo");
                dismiss();
                return;
            default:
                return;
            }
        }
    }

    /**
     * Mode 5 dialog whose start, finish and background targets report codes 1, 2 and 3 through
     * reportResult.
     */
    public final class GuideStopDialog extends Dialog implements View.OnClickListener {
        public String label;
        public int action;
        public Context context;

        public GuideStopDialog(Context context) {
            super(context, R.style.guide_Dialog);
            this.label = StringResources.prompt;
            this.action = -1;
            this.context = context;
        }

        @Override // android.app.Dialog
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.guide_fp_stop_dialog);
            TextView tvStart = (TextView) findViewById(R.id.tvStart);
            TextView tvFinish = (TextView) findViewById(R.id.tvFinish);
            LinearLayout llStopMain = (LinearLayout) findViewById(R.id.llStopMain);
            tvStart.setOnClickListener(this);
            tvFinish.setOnClickListener(this);
            llStopMain.setOnClickListener(this);
            TextView textView = (TextView) findViewById(R.id.tvSkip);
            textView.setBackgroundResource(R.xml.guide_skip_bg);
            textView.setText(StringResources.skipGuide);
            textView.setOnClickListener(this);
        }

        /**
         * Sends btnAct with mode 5 and then dismisses. The start and finish callers write
         * guide_footprint_stop after this returns, but the background caller writes it before.
         */
        private void reportResult(int btnAct) {
            if (GuideController.this.stepListener != null) {
                GuideController.this.stepListener.onGuideStep(btnAct, 5);
            }
            dismiss();
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            switch (v.getId()) {
            case R.id.tvSkip:
                FootprintUtils.setGuideMark(this.context, "guide_skip");
                ((FootPrint) this.context).showGoogleFirstRunNotice();
                dismiss();
                return;
            case R.id.tvStart:
                reportResult(1);
                FootprintUtils.setGuideMark(this.context, "guide_footprint_stop");
                return;
            case R.id.tvFinish:
                reportResult(2);
                FootprintUtils.setGuideMark(this.context, "guide_footprint_stop");
                return;
            case R.id.llStopMain:
                // Here the mark is written before the report, unlike the start and finish branches
                // above.
                FootprintUtils.setGuideMark(this.context, "guide_footprint_stop");
                reportResult(3);
                return;
            default:
                return;
            }
        }
    }

    /**
     * Mode 4 dialog with no skip button. Every click writes guide_footprint_setting, shows the
     * first-run notice and dismisses.
     */
    public final class GuideSettingDialog extends Dialog implements View.OnClickListener {
        public String label;
        public int action;
        public Context context;

        public GuideSettingDialog(Context context) {
            super(context, R.style.guide_Dialog);
            this.label = StringResources.prompt;
            this.action = -1;
            this.context = context;
        }

        @Override // android.app.Dialog
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.guide_fp_setting_dialog);
            TextView tvSetting = (TextView) findViewById(R.id.tvSetting);
            // The notice text is set in code and replaces whatever text the layout gives tvNotice.
            TextView tvNotice = (TextView) findViewById(R.id.tvNotice);
            tvSetting.setOnClickListener(this);
            tvNotice.setText("如果您是长途旅行，您可在设置里对“足迹记录间隔”进行调整相对节省电量。");
            LinearLayout llMainView = (LinearLayout) findViewById(R.id.llMainView);
            llMainView.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            // Only tvSetting sends a step, (1, 4); the default branch covers llMainView and any
            // other view wired to this listener.
            switch (v.getId()) {
            case R.id.tvSetting:
                if (GuideController.this.stepListener != null) {
                    GuideController.this.stepListener.onGuideStep(1, 4);
                }
                FootprintUtils.setGuideMark(this.context, "guide_footprint_setting");
                ((FootPrint) this.context).showGoogleFirstRunNotice();
                dismiss();
                return;
            default:
                FootprintUtils.setGuideMark(this.context, "guide_footprint_setting");
                ((FootPrint) this.context).showGoogleFirstRunNotice();
                dismiss();
                return;
            }
        }
    }

    /**
     * buttonCode is the per-dialog code described above and mode is the controller mode of the
     * sending dialog, for example (3, 2) for map select in the Google start dialog or (2, 3) for
     * the photo button.
     */
    public interface GuideStepListener {
        void onGuideStep(int buttonCode, int mode);
    }
}
