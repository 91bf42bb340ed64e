package activityresult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for RxActivityResultFragment launches, each one new within the process and within
 * the 16 bits a fragment's request code may use.
 */
public class RequestCodeGenerator {
    private static final AtomicInteger next = new AtomicInteger(1);

    public static int nextCode() {
        return next.getAndUpdate(code -> code >= 0xFFFF ? 1 : code + 1);
    }
}
