/*
 * Exposes the PrintUtil printer SDK to JavaScript as a Weex module. Each @JSMethod reads named
 * fields from a JSON options object and passes them to one shared PrintUtil instance. Query
 * methods send their result back as a global event whose payload is a map with a single "key"
 * entry. initPrinter must run first: it obtains the instance and registers the listener that
 * relays SDK status and version callbacks, and nearly every other method dereferences that
 * instance. Most methods catch and print exceptions, so JS gets no error signal; several query
 * methods have no try block and let exceptions propagate.
 */
package uni.dcloud.io.uniplugin_lcprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.lc_print_sdk.PrintUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class PrinterModule extends WXModule {
    /**
     * Null until initPrinter succeeds. It is shared by the listener and by every JS method except
     * testSyncFunc and initPrinter.
     */
    private PrintUtil util;
    private static final String TAG = PrinterModule.class.getName();

    // Forwards printer SDK events to the JS side as global events
    private PrintUtil.PrinterBinderListener listener = new PrintUtil.PrinterBinderListener() {
        // Relays the SDK's integer status unchanged as an onPrintCallback global event, for
        // example {key: 0} for status 0.
        @Override
        public void onPrintCallback(int status) {
            Log.e(TAG, "onPrintStatus: " + status);
            Map<String, Object> params = new HashMap<>();
            params.put("key",status);
            mWXSDKInstance.fireGlobalEventCallback("onPrintCallback",params);
        }

        // Reports the value read from util.getVersion() under the onVersion event. getVersion
        // below fires the same event name, so one JS listener serves both paths.
        @Override
        public void onVersion(String version) {
            String v = util.getVersion();
            Log.e(TAG, "onVersion: " + v);
            Map<String, Object> params = new HashMap<>();
            params.put("key",v);
            mWXSDKInstance.fireGlobalEventCallback("onVersion",params);
        }
    };

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * Only logs. The printer is not opened on activity creation, so JS still has to call
     * initPrinter.
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        Log.e(TAG, "onActivityCreate: ");
    }

    /**
     * Returns {code: "success"} synchronously and shows a toast. It never touches util, so it
     * works before initPrinter.
     */
    @JSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        Toast.makeText(mWXSDKInstance.getContext(), "success", Toast.LENGTH_SHORT).show();
        return data;
    }

    /**
     * Returns {code: "success"} or {code: "error"} synchronously. If getInstance throws, util
     * keeps its previous value, which is null on the first call. Calling this again reassigns util
     * and registers the listener again.
     */
    @JSMethod(uiThread = false)
    public JSONObject initPrinter() {
        Log.e(TAG, "initPrinter: ");
        JSONObject data = new JSONObject();
        try {
            util = PrintUtil.getInstance(mWXSDKInstance.getContext());
            // Within the shown code, this listener is the only route by which SDK print-status and
            // version callbacks reach JS.
            util.setPrintEventListener(listener);
            data.put("code", "success");
        } catch (Exception e) {
            e.printStackTrace();
            data.put("code","error");
        }
        return data;
    }

    @JSMethod(uiThread = false)
    public void closePrinter() {
        try {
            // util is not cleared after closing, so later calls still go to the same object.
            // Calling this before initPrinter throws a NullPointerException, which the catch
            // absorbs.
            util.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void setFontSize(JSONObject options) {
        try {
            // A missing fontSize yields null, which is passed on as is. Any exception that causes
            // ends in the catch below, and nothing is reported to JS.
            Integer fontSize = options.getInteger("fontSize");
            Log.e(TAG, "setFontSize: " + fontSize);
            util.printFontSize(fontSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void getFontSize(JSONObject options) {
        try {
            Integer fontSize = util.getFontSize();
            Map<String, Object> params = new HashMap<>();
            params.put("key",fontSize);
            // Result is delivered asynchronously as the getFontSize event with payload {key:
            // size}, not as a return value.
            mWXSDKInstance.fireGlobalEventCallback("getFontSize",params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void setTextBold(JSONObject options) {
        try {
            // getBoolean returns a Boolean, and unboxing it into a primitive throws a
            // NullPointerException when "bold" is absent. In that case printTextBold is skipped
            // and the error is caught.
            boolean bold = options.getBoolean("bold");
            Log.e(TAG, "setTextBold: " + bold);
            util.printTextBold(bold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void isFontBold(JSONObject options) {
        try {
            Log.e(TAG, "isFontBold");
            boolean isBold = util.isFontBold();
            Map<String, Object> params = new HashMap<>();
            params.put("key",isBold);
            mWXSDKInstance.fireGlobalEventCallback("isFontBold",params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void setConcentration(JSONObject options) {
        try {
            // The level value is forwarded unchecked; valid ranges are whatever the SDK accepts.
            Integer level = options.getInteger("level");
            Log.e(TAG, "setConcentration: " + level);
            util.printConcentration(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void getVersion(JSONObject options) {
        try {
            Log.e(TAG, "getVersion");
            String v = util.getVersion();
            Map<String, Object> params = new HashMap<>();
            params.put("key", v);
            // Fires onVersion rather than getVersion, so JS must listen on onVersion to receive
            // the reply.
            mWXSDKInstance.fireGlobalEventCallback("onVersion", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printEnableMark(JSONObject options) {
        try {
            boolean enable = options.getBoolean("enable");
            util.printEnableMark(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block, so a null util or an SDK exception propagates to the Weex caller instead of
     * being printed.
     */
    @JSMethod(uiThread = false)
    public void isBlackLabel() {
        boolean label = util.isBlackLabel();
        Map<String, Object> params = new HashMap<>();
        params.put("key", label);
        mWXSDKInstance.fireGlobalEventCallback("isBlackLabel", params);
    }

    @JSMethod(uiThread = false)
    public void printGoToNextMark() {
        try {
            util.printGoToNextMark();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printGoToNextMark1(JSONObject options) {
        // Read outside the try: a null options object throws before the try is entered. A missing
        // distance passes null to the one-argument overload of printGoToNextMark.
        Integer distance = options.getInteger("distance");
        try {
            util.printGoToNextMark(distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void start() {
        try {
            util.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void resetPrint() {
        try {
            Log.e(TAG, "resetPrint: ");
            util.resetPrint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printLine(JSONObject options) {
        try {
            // The JSON key is "line_length" with an underscore, unlike the camelCase keys
            // elsewhere.
            Integer line_length = options.getInteger("line_length");
            Log.e(TAG, "printLine: " + line_length);
            util.printLine(line_length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printText(JSONObject options) {
        try {
            String content = options.getString("content");
            Log.e(TAG, " content " + content);
            util.printText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printText2(JSONObject options) {
        try {
            // Boolean objects are passed through without unboxing here, so missing keys reach the
            // SDK as null.
            Integer offset = options.getInteger("offset");
            Integer fontSize = options.getInteger("fontSize");
            Boolean isBold = options.getBoolean("isBold");
            Boolean isUnderLine = options.getBoolean("isUnderLine");
            String content = options.getString("content");
            // Argument order is offset, fontSize, isBold, isUnderLine, content, and it must match
            // this SDK overload.
            util.printText(offset, fontSize, isBold, isUnderLine, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printQR(JSONObject options) {
        try {
            Log.e(TAG, "printQR: ");
            String text = options.getString("text");
            util.printQR(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printQR2(JSONObject options) {
        try {
            Log.e(TAG, "printQR: ");
            String text = options.getString("text");
            Integer offset = options.getInteger("offset");
            Integer height = options.getInteger("height");
            // The SDK expects offset, height, text, which is not the order the fields were read
            // in.
            util.printQR(offset, height, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printBarcode(JSONObject options) {
        try {
            Log.e(TAG, "printBarcode: ");
            Integer height = options.getInteger("height");
            String text = options.getString("text");
            Integer barcodeType = options.getInteger("barcodeType");
            Log.e(TAG, "Barcode text: " + text + " height " + height + " barcodeType " + barcodeType);
            // barcodeType is a numeric code whose meaning is defined by the SDK. Here the order is
            // height, text, type.
            util.printBarcode(height, text, barcodeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printBarcode2(JSONObject options) {
        try {
            Log.e(TAG, "printBarcode: ");
            Integer offset = options.getInteger("offset");
            Integer height = options.getInteger("height");
            String text = options.getString("text");
            Integer barcodeType = options.getInteger("barcodeType");
            Integer hriPosition = options.getInteger("hriPosition");
            // Same as printBarcode plus offset first and hriPosition last, passed to the
            // five-argument overload.
            util.printBarcode(offset, height, text, barcodeType, hriPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void setFeedPaperSpace(JSONObject options) {
        try {
            Integer space = options.getInteger("space");
            util.setFeedPaperSpace(space);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void getFeedPaperSpace(JSONObject options) {
        // No try block. The int result is boxed into the payload, for example {key: 30}.
        int space = util.getFeedPaperSpace();
        Map<String, Object> params = new HashMap<>();
        params.put("key", space);
        mWXSDKInstance.fireGlobalEventCallback("getFeedPaperSpace", params);
    }

    @JSMethod(uiThread = false)
    public void setUnwindPaperLen(JSONObject options) {
        try {
            Integer length = options.getInteger("length");
            util.setUnwindPaperLen(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void getUnwindPaperLen(JSONObject options) {
        // Same pattern as getFeedPaperSpace: uncaught exceptions propagate, and the result goes
        // out as the getUnwindPaperLen event.
        int length = util.getUnwindPaperLen();
        Map<String, Object> params = new HashMap<>();
        params.put("key", length);
        mWXSDKInstance.fireGlobalEventCallback("getUnwindPaperLen", params);
    }

    @JSMethod(uiThread = false)
    public void setUnderLine(JSONObject options) {
        try {
            // Unboxing into a primitive means a missing "enable" throws a NullPointerException
            // before setUnderLine is called.
            boolean enable = options.getBoolean("enable");
            util.setUnderLine(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void isUnderLine(JSONObject options) {
        boolean isUnderLine = util.isUnderLine();
        Map<String, Object> params = new HashMap<>();
        params.put("key", isUnderLine);
        mWXSDKInstance.fireGlobalEventCallback("isUnderLine", params);
    }


    @JSMethod(uiThread = false)
    public void printBitmap(JSONObject options) {
        try {
            Integer offset = options.getInteger("offset");
            String base64 = options.getString("base64");
            // A missing base64 field makes trim() throw a NullPointerException. Input that
            // Base64.DEFAULT cannot decode throws IllegalArgumentException. Both are caught, and
            // nothing is printed.
            byte[] bytes = Base64.decode(base64.trim(), Base64.DEFAULT);

            // decodeByteArray returns null when the bytes are not a decodable image, and that null
            // is then passed to compressPic.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            // The returned bitmap replaces the decoded one, so the printer receives compressPic's
            // output.
            bitmap = BitmapUtils.compressPic(bitmap);
            util.printBitmap(offset, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decode-and-compress pipeline as printBitmap, but it calls the overload without an
     * offset.
     */
    @JSMethod(uiThread = false)
    public void printBitmap2(JSONObject options) {
        try {
            String base64 = options.getString("base64");
            byte[] bytes = Base64.decode(base64.trim(), Base64.DEFAULT);

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            bitmap = BitmapUtils.compressPic(bitmap);
            util.printBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void setReverse(JSONObject options) {
        try {
            // A missing "reverse" key throws on unboxing, so setReverse is skipped.
            boolean reverse = options.getBoolean("reverse");
            util.setReverse(reverse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void isReverse(JSONObject options) {
        boolean reverse = util.isReverse();
        Map<String, Object> params = new HashMap<>();
        params.put("key", reverse);
        mWXSDKInstance.fireGlobalEventCallback("isReverse", params);
    }

    @JSMethod(uiThread = false)
    public void setLineSpacing(JSONObject options) {
        try {
            // getFloat is unboxed to a primitive float, so a missing "spacing" throws a
            // NullPointerException, which is caught below.
            float spacing = options.getFloat("spacing");
            util.setLineSpacing(spacing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void getLineSpacing(JSONObject options) {
        // The float is autoboxed to a Float in the payload, for example {key: 1.5}.
        float spacing = util.getLineSpacing();
        Map<String, Object> params = new HashMap<>();
        params.put("key", spacing);
        mWXSDKInstance.fireGlobalEventCallback("getLineSpacing", params);
    }
    @JSMethod(uiThread = false)
    public void getsupportprint(JSONObject options) {
        // The meaning of the returned int is defined by the SDK. It is sent unchanged under an
        // event named after this method.
        int support = util.getsupportprint();
        Map<String, Object> params = new HashMap<>();
        params.put("key", support);
        mWXSDKInstance.fireGlobalEventCallback("getsupportprint", params);
    }
}
