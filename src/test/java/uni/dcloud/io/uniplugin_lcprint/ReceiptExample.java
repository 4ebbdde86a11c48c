/*
 * Runs as a JUnit test only so that Robolectric can supply Android classes; it asserts nothing. An
 * exception thrown inside a module method is printed and the run goes on, but an unreadable calls
 * file or malformed JSON argument ends the run.
 */
package uni.dcloud.io.uniplugin_lcprint;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the uni-app host's part: joins PrinterModule to a page instance, then runs each line
 * "method {json}" of the calls file (-Dcalls) as the bridge would and prints what the page gets
 * back. Events and the printer's output come through the log, which goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {
    @Test
    public void run() throws Exception {
        // Log output goes to standard output, so events and printed lines appear in order between
        // the "> method" lines.
        ShadowLog.stream = System.out;
        PrinterModule module = new PrinterModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.onActivityCreate();
        module.onActivityResume();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/receipt.calls")))) {
            // The split makes at most two parts, so JSON containing spaces stays whole: printText
            // {"content":"a b"} gives the name and the full object. A blank line gives one empty
            // part and is skipped.
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call[0]);
            // The count is taken before the call, so only toasts shown by this call are reported.
            int toasts = ShadowToast.shownToastCount();
            try {
                Method method = find(call[0]);
                // Methods with a parameter get the parsed object, or null when the line has none,
                // as the getters expect.
                Object result = method.getParameterCount() == 0 ? method.invoke(module)
                        : method.invoke(module, call.length > 1 ? JSON.parseObject(call[1]) : null);
                if (method.getReturnType() != void.class) {
                    System.out.println("result " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println("exception " + e.getCause());
            } catch (NoSuchMethodException e) {
                System.out.println("exception no method " + call[0]);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Only public methods marked JSMethod are found, so the lifecycle hooks cannot be called from
     * the calls file.
     */
    private static Method find(String name) throws NoSuchMethodException {
        for (Method method : PrinterModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
