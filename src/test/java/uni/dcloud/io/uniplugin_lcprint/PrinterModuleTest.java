/*
 * Checks each JS-callable method of PrinterModule against the stub printer and page. Arguments go
 * in as fastjson objects, and what the page would get is read back from the log: global events
 * under WXSDKInstance.TAG and the printed job under PrintUtil.TAG. setUp leaves every test with
 * default settings, an empty queue and no logged events. Only printed() sends the queue, so each
 * test queues its items first and reads the output last. Robolectric supplies Bitmap, Log and
 * Toast on the JVM.
 */
package uni.dcloud.io.uniplugin_lcprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lc_print_sdk.PrintUtil;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PrinterModuleTest {
    private PrinterModule module;

    /**
     * initPrinter fires onVersion, and resetPrint clears any settings and queue an earlier call
     * may have left in the printer. ShadowLog.clear() then drops that event, so each test sees
     * only its own output.
     */
    @Before
    public void setUp() {
        module = host();
        module.initPrinter();
        module.resetPrint();
        ShadowLog.clear();
    }

    // Joins a module to a page instance as the uni-app host does
    private static PrinterModule host() {
        PrinterModule module = new PrinterModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.onActivityCreate();
        module.onActivityResume();
        return module;
    }

    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /**
     * Joins the messages logged under tag with newlines, oldest first, and gives an empty string
     * when nothing was logged.
     */
    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static String events() {
        return log(WXSDKInstance.TAG);
    }

    /**
     * start logs a job header line with density, line spacing, reverse, unwind and feed, then one
     * line per queued item. A one-line result therefore means the queue was empty, and tests match
     * items with endsWith after a newline.
     */
    private String printed() {
        module.start();
        return log(PrintUtil.TAG);
    }

    /**
     * Gives a blank RGB picture of the given size as base64 PNG text, the form the bitmap methods
     * take.
     */
    private static String png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void testSyncFuncAnswersSuccessWithToast() {
        assertEquals("success", module.testSyncFunc().getString("code"));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initPrinterAnswersSuccessAndReportsVersion() {
        assertEquals("success", module.initPrinter().getString("code"));
        assertEquals("onVersion {\"key\":\"" + PrintUtil.VERSION + "\"}", events());
    }

    @Test
    public void closePrinterStopsPrintingAndIsNoOpBeforeInit() {
        // A module that never ran initPrinter must take closePrinter without throwing. The main
        // module's close then makes start report STATUS_CLOSED and print nothing, not even the
        // queued text.
        host().closePrinter();
        module.printText(json("{\"content\":\"lost\"}"));
        module.closePrinter();
        assertEquals("", printed());
        assertEquals("onPrintCallback {\"key\":" + PrintUtil.STATUS_CLOSED + "}", events());
    }

    @Test
    public void fontSizeReadsBackAndSizesText() {
        module.setFontSize(json("{\"fontSize\":32}"));
        // Getters answer through a global event named after the method, with the value under key,
        // rather than through a return value.
        module.getFontSize(null);
        module.printText(json("{\"content\":\"big\"}"));
        assertEquals("getFontSize {\"key\":32}", events());
        assertTrue(printed().contains("size 32, bold false, underline false: big"));
    }

    @Test
    public void boldReadsBack() {
        module.setTextBold(json("{\"bold\":true}"));
        module.isFontBold(null);
        assertEquals("isFontBold {\"key\":true}", events());
    }

    @Test
    public void concentrationGoesToTheJob() {
        module.setConcentration(json("{\"level\":5}"));
        // Density is a job setting, so it appears in the header line, not in a queued item.
        assertTrue(printed().startsWith("job: density 5,"));
    }

    @Test
    public void getVersionFiresOnVersion() {
        module.getVersion(null);
        assertEquals("onVersion {\"key\":\"" + PrintUtil.VERSION + "\"}", events());
    }

    @Test
    public void blackLabelModeAndMarks() {
        module.printEnableMark(json("{\"enable\":true}"));
        // isBlackLabel takes no argument, unlike the other getters, yet still answers by event.
        module.isBlackLabel();
        module.printGoToNextMark();
        module.printGoToNextMark1(json("{\"distance\":20}"));
        assertEquals("isBlackLabel {\"key\":true}", events());
        assertTrue(printed().endsWith("\nnext mark\nnext mark + 20"));
    }

    @Test
    public void startPrintsTheQueueOnceAndReportsStatus() {
        module.printText(json("{\"content\":\"hello\"}"));
        assertTrue(printed().endsWith("\ntext offset 0, size 24, bold false, underline false: hello"));
        // After the log is cleared, a second start prints only the header, which shows that the
        // first start emptied the queue. Its callback is then the only event.
        ShadowLog.clear();
        assertEquals(1, printed().split("\n").length);
        assertEquals("onPrintCallback {\"key\":" + PrintUtil.STATUS_PRINTED + "}", events());
    }

    @Test
    public void resetPrintRestoresDefaultsAndEmptiesQueue() {
        module.setFontSize(json("{\"fontSize\":32}"));
        module.printLine(json("{\"line_length\":10}"));
        // Font size goes back to 24 and the queued line is dropped.
        module.resetPrint();
        module.getFontSize(null);
        assertEquals("getFontSize {\"key\":24}", events());
        assertEquals(1, printed().split("\n").length);
    }

    @Test
    public void printLineQueuesLine() {
        module.printLine(json("{\"line_length\":100}"));
        assertTrue(printed().endsWith("\nline 100"));
    }

    @Test
    public void printText2UsesItsOwnStyle() {
        module.printText2(json("{\"offset\":8,\"fontSize\":16,\"isBold\":true,\"isUnderLine\":true,\"content\":\"x\"}"));
        // printText2 takes its style from its argument, not from the module's settings.
        assertTrue(printed().endsWith("\ntext offset 8, size 16, bold true, underline true: x"));
    }

    @Test
    public void printQrBothForms() {
        module.printQR(json("{\"text\":\"a\"}"));
        module.printQR2(json("{\"text\":\"b\",\"offset\":4,\"height\":120}"));
        // Without offset or height, the QR code gets offset 0 and height 200.
        assertTrue(printed().endsWith("\nqr offset 0, height 200: a\nqr offset 4, height 120: b"));
    }

    @Test
    public void printBarcodeBothForms() {
        module.printBarcode(json("{\"height\":60,\"text\":\"123\",\"barcodeType\":73}"));
        module.printBarcode2(json("{\"offset\":2,\"height\":50,\"text\":\"456\",\"barcodeType\":69,\"hriPosition\":2}"));
        assertTrue(printed().endsWith("\nbarcode offset 0, height 60, type 73, hri 0: 123"
                + "\nbarcode offset 2, height 50, type 69, hri 2: 456"));
    }

    @Test
    public void feedPaperSpaceReadsBackAndGoesToTheJob() {
        module.setFeedPaperSpace(json("{\"space\":30}"));
        module.getFeedPaperSpace(null);
        assertEquals("getFeedPaperSpace {\"key\":30}", events());
        assertTrue(printed().endsWith(", feed 30"));
    }

    @Test
    public void unwindPaperLenReadsBack() {
        module.setUnwindPaperLen(json("{\"length\":12}"));
        module.getUnwindPaperLen(null);
        assertEquals("getUnwindPaperLen {\"key\":12}", events());
    }

    @Test
    public void underLineReadsBack() {
        module.setUnderLine(json("{\"enable\":true}"));
        module.isUnderLine(null);
        assertEquals("isUnderLine {\"key\":true}", events());
    }

    @Test
    public void bitmapsAreFittedToThePrintHead() throws Exception {
        // compressPic halves 768x100 to 384x50, and a trailing newline in the base64 text must
        // still decode. At 200 dots wide, the second picture is already within 384 and stays as it
        // is.
        module.printBitmap(json("{\"offset\":10,\"base64\":\"" + png(768, 100) + "\n\"}"));
        module.printBitmap2(json("{\"base64\":\"" + png(200, 50) + "\"}"));
        assertTrue(printed().endsWith("\nbitmap offset 10: 384x50\nbitmap offset 0: 200x50"));
    }

    @Test
    public void reverseReadsBack() {
        module.setReverse(json("{\"reverse\":true}"));
        module.isReverse(null);
        assertEquals("isReverse {\"key\":true}", events());
    }

    @Test
    public void lineSpacingReadsBack() {
        module.setLineSpacing(json("{\"spacing\":1.5}"));
        module.getLineSpacing(null);
        assertEquals("getLineSpacing {\"key\":1.5}", events());
    }

    @Test
    public void getsupportprintSaysItCanPrint() {
        module.getsupportprint(null);
        assertEquals("getsupportprint {\"key\":1}", events());
    }

    @Test
    public void badInputIsDroppedOrThrownAsTheModuleDoes() {
        // setTextBold without bold leaves bold false. A base64 text that gives no picture and a
        // printText2 without style queue nothing. A non-numeric distance throws, so the job has
        // only its header.
        module.setTextBold(json("{}"));
        module.printBitmap2(json("{\"base64\":\"A\"}"));
        module.printText2(json("{\"content\":\"no style\"}"));
        module.isFontBold(null);
        assertEquals("isFontBold {\"key\":false}", events());
        assertThrows(NumberFormatException.class, () -> module.printGoToNextMark1(json("{\"distance\":\"far\"}")));
        assertEquals(1, printed().split("\n").length);
    }

    @Test
    public void callsBeforeInitAreLoggedOrThrown() {
        // Without initPrinter, setFontSize and start leave no event and no print output, while
        // getFeedPaperSpace throws NullPointerException.
        PrinterModule fresh = host();
        fresh.setFontSize(json("{\"fontSize\":32}"));
        fresh.start();
        assertThrows(NullPointerException.class, () -> fresh.getFeedPaperSpace(null));
        assertEquals("", events() + log(PrintUtil.TAG));
    }
}
