/*
 * Builds and shows a styled dialog from one of two layouts: dialog_ex_tab when AppConfig reports
 * syncing, and dialog_ex otherwise. Builder records title, buttons, progress, search and body
 * settings through chained setters. create inflates the layout and wires each button to a listener
 * object that receives the builder and the web view. It then fills exactly one body: a URL page,
 * else a message, else a custom view, else an item list. The layout lands in the static view
 * field, shared by every instance, and the dialog in Builder.dialog, which changeItems, dismiss
 * and JSHandler read, so create must run before them.
 */
package jp.pelrerex.hotplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;
import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.FontSizes;

public final class DialogEx extends Dialog {

	/**
	 * シングルトンのsemaphore用変数
	 */
	private static final Semaphore lock = new Semaphore(1, true);
	/**
	 * Overwritten by each create call, so it refers to the most recently built dialog's layout.
	 */
	public static View view;
	private Handler uiHandler = new ProgressHandler(this);
	private Handler dismissHandler = new SpeedHandler(this);

	public DialogEx(Context context) {
		super(context, R.style.Dialog);
	}

	/**
	 * Wraps the speed in a Message (what 0, obj the boxed Integer) and queues it on uiHandler.
	 */
	public final void sendMessage(int speed) {
		uiHandler.sendMessage(Message.obtain(uiHandler, 0, Integer.valueOf(speed)));
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	/**
	 * DialogExを組み立てるビルダー
	 */
	public static class Builder {

		private boolean cancelable = true;
		/**
		 * A negative value means the layout's own button orientation is kept; only
		 * setButtonOrientation changes it.
		 */
		private int buttonOrientation = -1;
		private View contentView;
		/**
		 * When both items and itemList are set, create fills the list from items.
		 */
		private CharSequence[] items = null;
		private ArrayList itemList = null;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnDismissListener dismisListener;
		private String positiveButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener;
		private String negativeButtonText;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private String neutralButtonText;
		DialogInterface.OnClickListener neutralButtonClickListener;
		private String searchHint;
		DialogInterface.OnClickListener searchButtonClickListener;
		DialogInterface.OnClickListener itemsClickListener;
		private String title;
		private String message;
		private String url;
		private boolean showProgress;
		private boolean showProgressLayout;
		Map gaObject = null;
		Context context;
		/**
		 * When true, create widens the root layout to at least 90% of the window width.
		 */
		boolean hideWebViewClientFlg = false;
	
		/**
		 * Set by create and read by changeItems, dismiss and JSHandler; it is null until create
		 * has run.
		 */
		DialogEx dialog;

		public Builder(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Replaces the list on an already created dialog, so create must have run first. Each
		 * element is read as a String, and clicks go to ItemClickListener rather than the listener
		 * that create installs.
		 */
		public Builder changeItems(ArrayList object, DialogInterface.OnClickListener listener) {
			this.itemList = object;
			this.itemsClickListener = listener;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
			Iterator<String> iter = object.iterator();
			while (iter.hasNext()) {
				adapter.add(iter.next());
			}
			ListView lv = (ListView)dialog.findViewById(R.id.items_layout);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new ItemClickListener(this));
			return this;
		}

		/**
		 * Each call inflates a fresh layout and dialog, replacing the static view and the dialog
		 * field.
		 */
		public DialogEx create() {
			boolean isLandscape = false;
			LayoutInflater inflater = (LayoutInflater)context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new DialogEx(context);
			int orientation = context.getResources().getConfiguration().orientation;
			if ( orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
			// Stays 0 if the window manager lookup throws, which makes the minimum width below 0
			// as well.
			int windowWidth = 0;
			try {
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				windowWidth = wm.getDefaultDisplay().getWidth();
			} catch (Exception e){
				e.printStackTrace();
			}
			int id = R.layout.dialog_ex;
			if (AppConfig.getInstance().getSyncing()) {
				id = R.layout.dialog_ex_tab;
			}
			view = inflater.inflate(id, null);
			if (hideWebViewClientFlg) {
				View layout = view.findViewById(R.id.root_layout);
				// Example: a 1080-pixel-wide window gives 972.0, cast to 972.
				double layoutWidth = windowWidth * 0.9;
				layout.setMinimumWidth((int)layoutWidth);
				DebugLog.logTrace("windowWidth=" + windowWidth +  " layoutWidth=" + (int)layoutWidth);
			}
			// addContentView here and setContentView at the end both use this same view.
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        if (buttonOrientation >= 0) {
	            LinearLayout buttonLayout = (LinearLayout)view.findViewById(R.id.button_layout);
	            buttonLayout.setOrientation(buttonOrientation);
	        }
	        dialog.setCancelable(cancelable);
	        // The title view is shown only when there is a title, but its size is set either way,
	        // from FontSizes for the current orientation.
	        if (this.title != null) {
	            ((TextView)view.findViewById(R.id.title)).setText(this.title);
	            ((TextView)view.findViewById(R.id.title)).setVisibility(View.VISIBLE);
	        } else {
	            ((TextView)view.findViewById(R.id.title)).setVisibility(View.GONE);
	        }
	        ((TextView)view.findViewById(R.id.title)).setTextSize(FontSizes.getTitleSize(isLandscape));

	        if (showProgress) {
	        	((ProgressBar)view.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
	        } else {
	        	((ProgressBar)view.findViewById(R.id.progress)).setVisibility(View.GONE);
	        }

	        if (showProgressLayout) {
	        	view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	        } else {
	        	view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
	        }

	        // Looked up in every case and handed to each button listener, even when no URL is
	        // loaded.
	        WebView webView = (WebView)view.findViewById(R.id.help_webview);

	        // Each button is hidden when it has no text. With text, a supplied listener gets the
	        // Positive, Neutral or Negative wrapper. Without one, CacheClearDismissListener is
	        // used here, CacheClearOnlyListener for neutral and CacheClearCloseListener for
	        // negative.
	        if (this.positiveButtonText != null) {
	        	Button button = (Button)view.findViewById(R.id.positiveButton);
	            button.setText(positiveButtonText);
	            Button.OnClickListener listener;
	            if (positiveButtonClickListener != null) {
	            	listener = new PositiveButtonListener(this, webView);
	            } else {
	            	listener = new CacheClearDismissListener(this, webView);
	            }
	            button.setOnClickListener(listener);
	        } else {
	        	view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
	        }

	        if (this.neutralButtonText != null) {
	            Button button = (Button)view.findViewById(R.id.neutralButton);
	            button.setText(neutralButtonText);
	            Button.OnClickListener listener;
	            if (neutralButtonClickListener != null) {
	            	listener = new NeutralButtonListener(this, webView);
	            } else {
	            	listener = new CacheClearOnlyListener(this, webView);
	            }
	            button.setOnClickListener(listener);
	        } else {
	        	view.findViewById(R.id.neutralButton).setVisibility(View.GONE);
	        }

	        if (this.negativeButtonText != null) {
	            Button button = (Button)view.findViewById(R.id.negativeButton);
	            button.setText(negativeButtonText);
	            Button.OnClickListener listener;
	            if (negativeButtonClickListener != null) {
	            	listener = new NegativeButtonListener(this, webView);
	            } else {
	        		listener = new CacheClearCloseListener(this, webView);
	            }
	            button.setOnClickListener(listener);
	        } else {
	        	view.findViewById(R.id.negativeButton).setVisibility(View.GONE);
	        }

	        // The search row appears only when a search click listener is set; the hint is
	        // optional.
	        if (searchButtonClickListener != null) {
	        	Button searchButton = (Button)view.findViewById(R.id.search_button);
	        	Button searchClearButton = (Button)view.findViewById(R.id.search_clear_button);
	        	EditText searchText = (EditText)view.findViewById(R.id.search_text);
	        	if (searchHint != null) {
	        		searchText.setHint(searchHint);
	        	}
	        	searchClearButton.setOnClickListener(new ClearTextListener(this, searchText));
	        	searchButton.setOnClickListener(new SearchDialogClickListener(this));
	    		searchText.setVisibility(View.VISIBLE);
	    		searchClearButton.setVisibility(View.VISIBLE);
	    		searchButton.setVisibility(View.VISIBLE);
	        }

	        if (dismisListener != null) {
	            dialog.setOnDismissListener(dismisListener);
	        }

	        if (cancelListener != null) {
	            dialog.setOnCancelListener(cancelListener);
	        }

	        // Hidden only when no items were supplied. If a URL or message is also set, the list
	        // stays visible but receives no adapter, since only one body branch below runs.
	        if (items == null && itemList == null) {
	            view.findViewById(R.id.items_layout).setVisibility(View.GONE);
	        }
	        // Body precedence is URL, then message, then custom view, then items.
	        if (url != null) {
	            View deleteButton = view.findViewById(R.id.delete);
	            // findViewById returns null when the inflated layout has no such view, so the
	            // delete button is optional.
	            if (deleteButton != null) {
		            deleteButton.setVisibility(View.VISIBLE);
		            deleteButton.setOnClickListener(new DismissClickListener(this));
	            }
	            webView.setWebChromeClient(new DialogWebChromeClient(this));
	            webView.setWebViewClient(new DialogWebViewClient(this, webView));
	            webView.getSettings().setLoadWithOverviewMode(true);
	            webView.getSettings().setUseWideViewPort(true);
	            // JavaScript is enabled so the page can call JSHandler's methods through the
	            // CallBrowzer object registered next.
	            webView.getSettings().setJavaScriptEnabled(true);
	            webView.addJavascriptInterface(new JSHandler(this), "CallBrowzer");
	            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	            webView.loadUrl(url);
	            webView.setVisibility(View.VISIBLE);
	        } else if (message != null) {
	        	TextView messageView = (TextView)view.findViewById(R.id.message);
	        	messageView.setText(this.message);
	            messageView.setTextSize(FontSizes.getSubtitleSize(isLandscape));
	            DisplayMetrics metrix = new DisplayMetrics();
	            ((WindowManager)dialog.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrix);
	            // Caps the text at the screen height less 150 scaled pixels and scrolls the rest.
	            // For example, 1920 px high at scaledDensity 3 gives 1920 - 450 = 1470.
	            messageView.setMaxHeight(metrix.heightPixels - (int) (150 * metrix.scaledDensity));
	            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	            messageView.setVisibility(View.VISIBLE);
	        } else if (contentView != null) {
	        	((LinearLayout)view.findViewById(R.id.content)).removeAllViews();
	        	((LinearLayout)view.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        } else if (items != null || itemList != null) {
	            // Array items are converted with toString, while itemList elements are cast to
	            // String, so a non-String element throws ClassCastException.
	            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
	            if (items != null) {
	                for (int i = 0; i < items.length; i++) {
	                	adapter.add(items[i].toString());
	                }
	            } else if (itemList != null) {
	            	String item;
	                Iterator iter = itemList.iterator();
	                while (iter.hasNext()) {
	                	item = (String)iter.next();
	                	adapter.add(item);
	                }
	            }
	        	ListView lv = (ListView)view.findViewById(R.id.items_layout);
	        	lv.setAdapter(adapter);
	        	lv.setOnItemClickListener(new ItemClickCacheDismissListener(this, webView));
	        }
			dialog.setContentView(view);
			return dialog;
		}

		/**
		 * Dismisses the dialog from the last create call; it throws NullPointerException if create
		 * has not run.
		 */
		public void dismiss() {
			dialog.dismiss();
		}

		/**
		 * Any value other than LinearLayout.HORIZONTAL or VERTICAL is ignored and the previous
		 * setting is kept.
		 */
		public Builder setButtonOrientation(int orientation) {
	        if (LinearLayout.HORIZONTAL == orientation ||
	        		LinearLayout.VERTICAL == orientation) {
	        	buttonOrientation = orientation;
	        }
	        return this;
		}

		public Builder setCancelable(boolean flg) {
			cancelable = flg;
			return this;
		}

		public Builder setContentView(View view) {
			contentView = view;
			return this;
		}

		public Builder setGaObject(Map data) {
			gaObject = data;
			return this;
		}

		/**
		 * Unlike the other setters this returns nothing, so it cannot be chained; setUrl(String,
		 * boolean) sets the same flag.
		 */
		public void setHideWebViewClientFlg(boolean flg) {
			hideWebViewClientFlg = flg;
		}

		public Builder setItems(ArrayList object, DialogInterface.OnClickListener listener) {
			this.itemList = object;
			this.itemsClickListener = listener;
			return this;
		}

		public Builder setItems(CharSequence[] object, DialogInterface.OnClickListener listener) {
			this.items = object;
			this.itemsClickListener = listener;
			return this;
		}

		/**
		 * getText returns a CharSequence, and the cast holds only for plain-text resources,
		 * because styled text comes back as a Spanned.
		 */
		public Builder setMessage(int resId) {
			message = (String)context.getText(resId);
			return this;
		}

		public Builder setMessage(String text) {
			message = text;
			return this;
		}

		/**
		 * The resource must be plain text here too, as in setMessage(int).
		 */
		public Builder setNegativeButton(int resId, OnClickListener listener) {
			negativeButtonText = (String) context.getText(resId);
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(int resId, OnClickListener listener) {
			neutralButtonText = (String) context.getText(resId);
			neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, OnClickListener listener) {
			neutralButtonText = text;
			neutralButtonClickListener = listener;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		public Builder setOnDismisListener(OnDismissListener listener) {
			dismisListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener listener) {
			positiveButtonText = (String)context.getText(resId);
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setSearchClickListener(String hint, OnClickListener listener) {
			this.searchHint = hint;
			this.searchButtonClickListener = listener;
			return this;
		}

		public Builder setShowProgess(boolean flg) {
			showProgress = flg;
			return this;
		}

		public Builder setShowProgessLayout(boolean flg) {
			showProgressLayout = flg;
			return this;
		}

		public Builder setTitle(int resId) {
			this.title = (String)this.context.getText(resId);
			return this;
		}

	    public Builder setTitle(String text) {
	    	this.title = text;
	    	return this;
	    }

		public Builder setUrl(String target) {
			url = target;
			return this;
		}

		/**
		 * Also toggles the 90% minimum width that create applies, independent of the page itself.
		 */
		public Builder setUrl(String target, boolean hideWebView) {
			url = target;
			hideWebViewClientFlg = hideWebView;
			return this;
		}

	    /**
	     * Synchronized on the builder, and each call creates a new dialog. A failure in
	     * Dialog.show is printed, not thrown, so the dialog is returned even when it never
	     * appeared.
	     */
	    public synchronized DialogEx show() {
	    	DialogEx dialog = create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return dialog;
	    }

		static class JSHandler {
	
			final Builder builder;
	
			JSHandler(Builder builder) {
				this.builder = builder;
			}

			@JavascriptInterface
			public void close() {
				builder.dialog.dismiss();
			}

			/**
			 * Opens the given URL with an ACTION_VIEW intent from the builder's context, then
			 * closes the dialog. startActivity throws ActivityNotFoundException when no app
			 * handles the URI, and the dismiss is then skipped.
			 */
			@JavascriptInterface
			public void doSomething(String url) {
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				builder.context.startActivity(i);
				builder.dialog.dismiss();
			}

		}
	}
}
