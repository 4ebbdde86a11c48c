// Stand-in for the handheld's printer SDK, a device that no registry serves. It keeps the
// printer's settings, queues each print call with the settings in force, and on start() writes
// the job to the log under TAG instead of to the print head.
package com.example.lc_print_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PrintUtil {
    public static final String TAG = "PrintUtil";
    public static final String VERSION = "stand-in 1.0";
    public static final int STATUS_PRINTED = 0;
    public static final int STATUS_CLOSED = 1;

    public interface PrinterBinderListener {
        void onPrintCallback(int status);

        void onVersion(String version);
    }

    private static PrintUtil instance;
    private final List<String> queue = new ArrayList<>();
    private PrinterBinderListener listener;
    private boolean open;
    private int fontSize;
    private boolean bold;
    private int concentration;
    private boolean blackLabel;
    private int feedPaperSpace;
    private int unwindPaperLen;
    private boolean underLine;
    private boolean reverse;
    private float lineSpacing;

    private PrintUtil() {
        resetPrint();
    }

    public static synchronized PrintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrintUtil();
        }
        instance.open = true;
        return instance;
    }

    public void setPrintEventListener(PrinterBinderListener listener) {
        this.listener = listener;
        listener.onVersion(VERSION);
    }

    public void close() {
        open = false;
    }

    public void resetPrint() {
        queue.clear();
        fontSize = 24;
        bold = false;
        concentration = 3;
        blackLabel = false;
        feedPaperSpace = 0;
        unwindPaperLen = 0;
        underLine = false;
        reverse = false;
        lineSpacing = 1.0f;
    }

    public void start() {
        if (!open) {
            listener.onPrintCallback(STATUS_CLOSED);
            return;
        }
        Log.i(TAG, "job: density " + concentration + ", line spacing " + lineSpacing + ", reverse " + reverse
                + ", unwind " + unwindPaperLen + ", feed " + feedPaperSpace);
        for (String item : queue) {
            Log.i(TAG, item);
        }
        queue.clear();
        listener.onPrintCallback(STATUS_PRINTED);
    }

    public void printText(String content) {
        printText(0, fontSize, bold, underLine, content);
    }

    public void printText(int offset, int fontSize, boolean isBold, boolean isUnderLine, String content) {
        queue.add("text offset " + offset + ", size " + fontSize + ", bold " + isBold + ", underline " + isUnderLine
                + ": " + content);
    }

    public void printLine(int length) {
        queue.add("line " + length);
    }

    public void printQR(String text) {
        printQR(0, 200, text);
    }

    public void printQR(int offset, int height, String text) {
        queue.add("qr offset " + offset + ", height " + height + ": " + text);
    }

    public void printBarcode(int height, String text, int barcodeType) {
        printBarcode(0, height, text, barcodeType, 0);
    }

    public void printBarcode(int offset, int height, String text, int barcodeType, int hriPosition) {
        queue.add("barcode offset " + offset + ", height " + height + ", type " + barcodeType + ", hri "
                + hriPosition + ": " + text);
    }

    public void printBitmap(Bitmap bitmap) {
        printBitmap(0, bitmap);
    }

    public void printBitmap(int offset, Bitmap bitmap) {
        queue.add("bitmap offset " + offset + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void printGoToNextMark() {
        queue.add("next mark");
    }

    public void printGoToNextMark(int distance) {
        queue.add("next mark + " + distance);
    }

    public void printFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void printTextBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isFontBold() {
        return bold;
    }

    public void printConcentration(int level) {
        concentration = level;
    }

    public String getVersion() {
        return VERSION;
    }

    public void printEnableMark(boolean enable) {
        blackLabel = enable;
    }

    public boolean isBlackLabel() {
        return blackLabel;
    }

    public void setFeedPaperSpace(int space) {
        feedPaperSpace = space;
    }

    public int getFeedPaperSpace() {
        return feedPaperSpace;
    }

    public void setUnwindPaperLen(int length) {
        unwindPaperLen = length;
    }

    public int getUnwindPaperLen() {
        return unwindPaperLen;
    }

    public void setUnderLine(boolean enable) {
        underLine = enable;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getsupportprint() {
        return 1;
    }
}
