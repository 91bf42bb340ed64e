package com.zalrito.SYLATO_Phone.utils.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.ArrayList;

/** A text page whose channel sets no colours of its own still gets a solid colour, another one each time. */
public class RandomCycleTest {

    @Test
    public void withoutConfiguredColoursTheCycleGivesOne() {
        int first = RandomCycle.pickValue(null);
        int second = RandomCycle.pickValue(new ArrayList<Integer>());
        assertEquals(0xFF, first >>> 24);
        assertNotEquals(first, second);
    }
}
