/*
 * Prints a receipt on the cloudpos printer in its own activity and returns RESULT_OK or
 * RESULT_CANCELED to the caller. Callers start it through one of two actionStartForResult
 * overloads. One packs plain text and the other a JSON-encoded grid of ColumnBlock rows, each with
 * a count of blank feed lines, and initIntent unpacks them in onCreate. When the base class hands
 * over the device service, onDeviceConnected gets the printer and startPrint sends a list of
 * PrintItemObj lines. The listener's finish or error callback, or a failure while sending, leads
 * to printSuccess or a printCancel variant, which update the screen on the UI thread and finish
 * the activity.
 */
package com.telvebex.skzl.ui.lakala;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;
import com.telvebex.core.print.entity.ColumnBlock;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.share.BaseActivityLakala;

import java.io.InputStream;
import java.util.ArrayList;

public class LakalaPrintActivity extends BaseActivityLakala {

	/**
	 * Intent extra keys, shared by both start helpers and initIntent; the data reaches the
	 * activity only if both sides use the same key.
	 */
	private static final String PARAM_PRINTBILLINFO = "printBillInfo";
	private static final String PARAM_BRS = "brs";
	private static final String PARAM_ARRLINEROWS = "arrLineRows";

	/**
	 * Printer handle set in onDeviceConnected; it stays null until then, and startPrint treats
	 * null as no printer found.
	 */
	private AidlPrinter printerDev = null;

	private String printBillInfo;
	/**
	 * Number of extra newline items appended after the receipt body; defaults to 8 when the intent
	 * has no such extra.
	 */
	private int brs;
	/**
	 * Row-and-column layout from the second start helper; when it has rows it takes precedence
	 * over printBillInfo.
	 */
	private ArrayList<ArrayList<ColumnBlock>> arrLineRows;

	private TextView tvMessage;
	private ProgressBar progressBar;

	/**
	 * A null bill is replaced by an empty string before it goes into the intent, so startPrint
	 * later cancels it as empty content. The context is cast to Activity, so it must be one.
	 */
	public static void actionStartForResult(Context context, String printBillInfo, int brs, int requestCode) {
		String printInfo = printBillInfo;
		if (printInfo == null) {
			printInfo = StringUtil.emptyString();
		}
		Intent intent = new Intent(context, LakalaPrintActivity.class);
		intent.putExtra(PARAM_PRINTBILLINFO, printInfo);
		intent.putExtra(PARAM_BRS, brs);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void actionStartForResult(Context context, ArrayList<ArrayList<ColumnBlock>> arrLineRows, int brs, int requestCode) {
		Intent intent = new Intent(context, LakalaPrintActivity.class);
		// The nested list travels as a fastjson string and is rebuilt with a TypeReference in
		// initIntent.
		intent.putExtra(PARAM_ARRLINEROWS, com.alibaba.fastjson.JSON.toJSONString(arrLineRows));
		intent.putExtra(PARAM_BRS, brs);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private void initIntent() {
		Intent intent = getIntent();
		printBillInfo = intent.getStringExtra(PARAM_PRINTBILLINFO);
		brs = intent.getIntExtra(PARAM_BRS, 8);
		String arrLineRowsString = intent.getStringExtra(PARAM_ARRLINEROWS);
		if (arrLineRowsString != null) {
			// The anonymous TypeReference subclass keeps the generic type, so the inner lists come
			// back as ColumnBlock objects; without the extra, arrLineRows stays null.
			arrLineRows = JSON.parseObject(arrLineRowsString, new TypeReference<ArrayList<ArrayList<ColumnBlock>>>() {});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lakala_print);
		hideKeyboard();

		tvMessage = (TextView) findViewById(R.id.tvMessage);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// startPrint reads the fields set here, so it relies on initIntent having run first.
		initIntent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDeviceConnected(AidlDeviceService serviceManager) {
		try {
			// getPrinter returns a binder that Stub.asInterface wraps into the AidlPrinter proxy
			// used by the print calls.
			printerDev = AidlPrinter.Stub.asInterface(serviceManager.getPrinter());

			startPrint();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBindState(boolean success) {
		// A failed bind ends the activity with RESULT_CANCELED and a not-found message. Success
		// needs no action here, because printing starts from onDeviceConnected.
		if (!success) {
			progressBar.setVisibility(View.INVISIBLE);
			tvMessage.setText(getString(R.string.lakala_printer_not_found));
			showShortToast(R.string.lakala_printer_not_found);
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return;
		}
	}

	/**
	 * Checks the printer and the content, then sends a single printText request; the outcome
	 * arrives later through the listener.
	 */
	private void startPrint() {
		if (printerDev == null) {
			progressBar.setVisibility(View.INVISIBLE);
			tvMessage.setText(getString(R.string.lakala_printer_not_found));
			showShortToast(getString(R.string.lakala_printer_not_found));
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return;
		}
		// Content counts as empty only when the text is null or blank and the grid is null or has
		// no rows. For example, an empty-string bill with no grid cancels here.
		if (StringUtil.isNullOrTrimEmpty(printBillInfo) && (arrLineRows == null || arrLineRows.size() == 0)) {
			progressBar.setVisibility(View.INVISIBLE);
			tvMessage.setText(getString(R.string.print_empty));
			showShortToast(getString(R.string.print_empty));
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		tvMessage.setText(getString(R.string.lakala_printer_working));

		try {
			// The list is filled in an instance initializer of an anonymous ArrayList subclass, so
			// every line is built before printText is called.
			printerDev.printText(new ArrayList<PrintItemObj>() {

				{
					// Grid rows win over plain text whenever both are present.
					if (arrLineRows != null && arrLineRows.size() > 0) {
						for (ArrayList<ColumnBlock> row : arrLineRows) {
							String rowString = StringUtil.emptyString();
							boolean isDoubleWidth = false;
							for (ColumnBlock column : row) {
								// Columns are joined with no separator, so any padding or
								// alignment must already be part of each block's content.
								rowString += column.getContent();
								if (column.isDoubleWidth()) {
									isDoubleWidth = true;
								}
							}
							// If any column in the row is double width, the whole joined row gets
							// the wider settings; otherwise the single-argument PrintItemObj
							// constructor is used.
							if (isDoubleWidth) {
								add(new PrintItemObj(rowString, 32, false, PrintItemObj.ALIGN.LEFT, false, true, 58));
							} else {
								add(new PrintItemObj(rowString));
							}
						}
					}
					else {
						// This branch runs only when the grid is empty. Together with the check
						// above, that means printBillInfo holds non-blank text, and each
						// newline-separated line becomes one item.
						for (String row : printBillInfo.split("\n")) {
							add(new PrintItemObj(row));
						}
					}
					//添加走纸行数
					for (int i = 0; i < brs; i++) {
						add(new PrintItemObj("\n"));
					}
				}

			}, new AidlPrinterListener.Stub() {
				// These AIDL stub callbacks arrive on a binder thread, not the UI thread, so the
				// result methods post their UI work with runOnUiThread.
				@Override
				public void onPrintFinish() throws RemoteException {
					printSuccess();
				}

				@Override
				public void onError(int errorCode) throws RemoteException {
					printCancel(errorCode);
				}
			});
		} catch (Exception e) {
			// A failure while sending has no error code, so the variant without a code is used.
			printCancel();
		}
	}

	/**
	 * Builds a bracketed reason for the toast. Codes 1 and 2 map to dedicated string resources,
	 * and any other code is shown as its number; for example, 7 gives "(code:7)".
	 */
	private void printCancel(int errorCode) {
		String codeDesc = StringUtil.emptyString();
		if (errorCode == 1) {
			codeDesc = "(" + getString(R.string.lakala_printer_error_no_paper) + ")";
		}
		else if (errorCode == 2) {
			codeDesc = "(" + getString(R.string.lakala_printer_error_temp_hight) + ")";
		}
		else {
			codeDesc = "(code:" + errorCode + ")";
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String errorDesc = codeDesc;
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				tvMessage.setText(getString(R.string.lakala_printer_error));
				showShortToast(getString(R.string.lakala_printer_error) + errorDesc);
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	private void printCancel() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				tvMessage.setText(getString(R.string.lakala_printer_error));
				showShortToast(R.string.lakala_printer_error);
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	private void printSuccess() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				tvMessage.setText(getString(R.string.lakala_printer_success));
				showShortToast(R.string.lakala_printer_success);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Queries the printer state and discards the result; any exception, including one from a null
	 * printerDev, is ignored.
	 */
	public void getPrintState() {
		try {
			printerDev.getPrinterState();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a fixed list of sample lines, each repeated three times with different PrintItemObj
	 * constructor arguments. The listener does nothing, so this neither updates the screen nor
	 * finishes the activity.
	 */
	public void printText() {
		try {
			printerDev.printText(new ArrayList<PrintItemObj>() {

				{
					add(new PrintItemObj("默认打印数据测试"));

					add(new PrintItemObj("默认打印数据测试"));

					add(new PrintItemObj("默认打印数据测试"));

					add(new PrintItemObj("打印数据字体放大", 24));

					add(new PrintItemObj("打印数据字体放大", 24));

					add(new PrintItemObj("打印数据字体放大", 24));

					add(new PrintItemObj("打印数据加粗", 8, true));

					add(new PrintItemObj("打印数据加粗", 8, true));

					add(new PrintItemObj("打印数据加粗", 8, true));

					add(new PrintItemObj("打印数据左对齐测试", 8, false, PrintItemObj.ALIGN.LEFT));

					add(new PrintItemObj("打印数据左对齐测试", 8, false, PrintItemObj.ALIGN.LEFT));

					add(new PrintItemObj("打印数据左对齐测试", 8, false, PrintItemObj.ALIGN.LEFT));

					add(new PrintItemObj("打印数据居中对齐测试", 8, false, PrintItemObj.ALIGN.CENTER));

					add(new PrintItemObj("打印数据居中对齐测试", 8, false, PrintItemObj.ALIGN.CENTER));

					add(new PrintItemObj("打印数据居中对齐测试", 8, false, PrintItemObj.ALIGN.CENTER));

					add(new PrintItemObj("打印数据右对齐测试", 8, false, PrintItemObj.ALIGN.RIGHT));

					add(new PrintItemObj("打印数据右对齐测试", 8, false, PrintItemObj.ALIGN.RIGHT));

					add(new PrintItemObj("打印数据右对齐测试", 8, false, PrintItemObj.ALIGN.RIGHT));

					add(new PrintItemObj("打印数据下划线", 8, false, PrintItemObj.ALIGN.LEFT, true));

					add(new PrintItemObj("打印数据下划线", 8, false, PrintItemObj.ALIGN.LEFT, true));

					add(new PrintItemObj("打印数据下划线", 8, false, PrintItemObj.ALIGN.LEFT, true));

					add(new PrintItemObj("打印数据不换行测试", 8, false, PrintItemObj.ALIGN.LEFT, false, false));

					add(new PrintItemObj("打印数据不换行测试", 8, false, PrintItemObj.ALIGN.LEFT, false, false));

					add(new PrintItemObj("打印数据不换行测试", 8, false, PrintItemObj.ALIGN.LEFT, false, false));

					add(new PrintItemObj("打印数据行间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 40));

					add(new PrintItemObj("打印数据行间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 40));

					add(new PrintItemObj("打印数据行间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 40));

					add(new PrintItemObj("打印数据字符间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 29, 25));

					add(new PrintItemObj("打印数据字符间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 29, 25));

					add(new PrintItemObj("打印数据字符间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 29, 25));

					add(new PrintItemObj("打印数据左边距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 29, 0, 40));

					add(new PrintItemObj("打印数据左边距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 29, 0, 40));

					add(new PrintItemObj("打印数据左边距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 29, 0, 40));
				}
			}, new AidlPrinterListener.Stub() {
				@Override
				public void onPrintFinish() throws RemoteException {

				}

				@Override
				public void onError(int errorCode) throws RemoteException {

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Listener with empty callbacks for the barcode requests, so their completion and errors have
	 * no effect.
	 */
	private class PrintStateChangeListener extends AidlPrinterListener.Stub {
		@Override
		public void onPrintFinish() throws RemoteException {
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
		}
	}

	/**
	 * Issues nine barcode requests that differ only in the fourth argument, 65 through 73, each
	 * with the same content and a fresh listener. The first exception stops the rest.
	 */
	public void printBarCode() {
		try {
			printerDev.printBarCode(-1, 162, 18, 65, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 66, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 67, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 68, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 69, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 70, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 71, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 72, "123456789", new PrintStateChangeListener());
			printerDev.printBarCode(-1, 162, 18, 73, "123456789", new PrintStateChangeListener());
		} catch (Exception e) {
		}
	}

	public void printBitmap() {
		try {
			// Loads a bitmap from the app assets and passes its own width and height to printBmp.
			InputStream is = this.getAssets().open("bmp/canvas.bmp");
			Bitmap img = BitmapFactory.decodeStream(is);
			printerDev.printBmp(30, img.getWidth(), img.getHeight(), img, new AidlPrinterListener.Stub() {
				@Override
				public void onPrintFinish() throws RemoteException {
				}

				@Override
				public void onError(int errorCode) throws RemoteException {
				}
			});
		} catch (Exception e) {
		}
	}

	public void setPrintGray() {
		try {
			// The second call follows the first, so the last gray value sent is 1.
			printerDev.setPrinterGray(4);
			printerDev.setPrinterGray(1);
		} catch (Exception e) {
		}
	}
}
