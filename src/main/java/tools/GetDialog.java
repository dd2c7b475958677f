/*
 * Builds the app's modal dialogs: a help prompt that shows itself at once, a generic hint dialog
 * and a not-logged-in prompt returned unshown, plus a HintDialog2 not-logged-in dialog cached per
 * context. The first three are anonymous Dialog subclasses that inflate their layout in onCreate,
 * which Dialog runs on the first show, so views and listeners are wired only then. Each of those
 * factories overwrites the single static hintDialog, and the instance methods dismiss and show act
 * on whichever dialog was built last. HintDialog2 lives in its own static field, which getDialog,
 * showDialog and dismiss2 manage.
 */
package tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

public class GetDialog {
	/**
	 * Shared by all three factories; a later call replaces the earlier dialog, so show or dismiss
	 * then reaches only the newest one.
	 */
	private static Dialog hintDialog=null;
	public static Context context;

	
	
	/**
	 * The hint text comes from the caller while the title and working hours are fixed. is true
	 * shows the cancel button and false hides it. Cancel only dismisses, while the ensure button
	 * runs the caller's listener and leaves the dialog open unless that listener closes it.
	 */
	public static Dialog getHelpDialog(final Context context,final View.OnClickListener ensureListener,final CharSequence hint,final boolean is)
    {
        hintDialog = new Dialog(context ,R.style.dialog_style)
        {
            LinearLayout layout;
            @Override
            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_help_hint, null);
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(ensureListener);
                TextView tv_title=(TextView) layout.findViewById(R.id.dialog_tv_title);
                tv_title.setText("呼叫示例公司客服");
                TextView tv_hint=(TextView) layout.findViewById(R.id.dialog_tv_hint);
                TextView tv_center=(TextView) layout.findViewById(R.id.dialog_tv_center);
                tv_center.setText("工作时间:9:00-20:00");
                tv_hint.setText(hint);
                if(is){
                	layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
                }else{
                	layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
                }
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dismiss();
					}
				});
                setContentView(layout);
            }
        };
        // Shown here, unlike the other factories, so callers get a dialog that is already visible.
        hintDialog.show();
        return hintDialog;
    }
	
	/**
	 * An instance method that writes the same static field as the static factories; it returns
	 * without showing, so the caller shows it directly or through this object's show.
	 */
	public  Dialog getHintDialog(final Context context,final View.OnClickListener ensureListener,final CharSequence hint,final boolean is)
    {
        hintDialog = new Dialog(context ,R.style.dialog_style)
        {
            LinearLayout layout;
            @Override
            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_hint, null);
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(ensureListener);
                TextView tv_hint=(TextView) layout.findViewById(R.id.dialog_tv_hint);
                tv_hint.setText(hint);
                if(is){
                	layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
                }else{
                	layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
                }
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dismiss();
					}
				});
                setContentView(layout);
            }
        };
        return hintDialog;
    }
	
	/**
     *未登录提示
     */
    public static Dialog getLoginDialog(final Context context,final View.OnClickListener ensureListener) {
        // Inflates the no-login layout; cancel dismisses and the sure button runs the caller's
        // listener.
        hintDialog = new Dialog(context, R.style.dialog_style) {
            RelativeLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (RelativeLayout) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.dialog_no_login, null);

                layout.findViewById(R.id.btn_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();

                            }
                        });
                layout.findViewById(R.id.btn_sure).setOnClickListener(
                		ensureListener);
                setContentView(layout);
            }

        };
        return hintDialog;
    }

	/**
	 * Throws NullPointerException when no factory has run yet, since hintDialog starts null.
	 */
	public void dismiss()
	{
		hintDialog.dismiss();
	}
	
	public void show()
	{
		hintDialog.show();
	}
	/**
	 * Reuses the cached HintDialog2 only when it was built for the same context instance; for that
	 * context, an ensureListener passed later is not applied.
	 */
	public static Dialog getDialog(Context context ,View.OnClickListener ensureListener)
    {
        if(hintDialog2 == null || hintDialog2.context != context)
        {
            hintDialog2 = new HintDialog2(context ,ensureListener);
        }
        return hintDialog2;
    }
	/**
	 * The cached HintDialog2, replaced whenever a different context asks for one.
	 */
	public static HintDialog2 hintDialog2;
    /**
     * Builds and shows a new dialog when none is cached for this context, then calls show on the
     * cached one.
     */
    public static void showDialog(Context context ,View.OnClickListener ensureListener)
    {
        if(hintDialog2 == null || hintDialog2.context != context)
        {
            getDialog(context, ensureListener).show();
        }
        hintDialog2.show();
        
    }
    /**
     * Not-logged-in dialog that keeps its context so getDialog can compare it by identity; its
     * layout is inflated in onCreate on first show, and cancel just dismisses.
     */
    public static class HintDialog2 extends Dialog
    {
        RelativeLayout layout;
        View.OnClickListener ensureListener;
        Context context;
        protected HintDialog2(Context context ,View.OnClickListener ensureListener)
        {
            super(context);
            this.ensureListener = ensureListener;
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_no_login, null);
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            layout.findViewById(R.id.btn_sure).setOnClickListener(ensureListener);
            setContentView(layout);
        } 
    }

    /**
     * Does nothing when no dialog is cached or the cached one is not showing.
     */
    public static void dismiss2()
    {
        if(hintDialog2 != null && hintDialog2.isShowing())
        {
            hintDialog2.dismiss();
        }
    }
    
}
