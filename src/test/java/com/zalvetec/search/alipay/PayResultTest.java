/*
 * Plain JUnit checks of PayResult reading resultStatus and result out of semicolon-joined
 * key={value} parts, including a missing part and an empty input.
 */
package com.zalvetec.search.alipay;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayResultTest {

    @Test
    public void splitsStatusAndResult() {
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"", paid.getResult());

        // Here the order changes and the values hold semicolons and nested braces. The result
        // keeps its inner braces, and only the outer pair is removed.
        PayResult nested = new PayResult("memo={m;n};result={{\"k\":{\"v\":\"1;2\"}}};resultStatus={8000}");
        assertEquals("8000", nested.getResultStatus());
        assertEquals("{\"k\":{\"v\":\"1;2\"}}", nested.getResult());
    }

    @Test
    public void missingPartsReadNull() {
        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消}");
        assertEquals("6001", cancelled.getResultStatus());
        assertNull(cancelled.getResult());
        // An empty string reads as null rather than throwing.
        assertNull(new PayResult("").getResultStatus());
    }
}
