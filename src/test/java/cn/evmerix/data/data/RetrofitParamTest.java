/*
 * Checks the map built by RetrofitParam's builder: how keys are ordered, how a repeated key is
 * resolved, and which values are left out.
 */
package cn.evmerix.data.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class RetrofitParamTest {

    @Test
    public void keepsInsertionOrderAndTheLastValueOfARepeatedKey() {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "item").addParam("item_id", 7).addParam("type", "draw").build();

        // A repeated key keeps its first position but takes the last value given.
        assertEquals(Arrays.asList("type", "item_id"), new ArrayList<>(map.keySet()));
        assertEquals("draw", map.get("type"));
    }

    @Test
    public void dropsEmptyStringsAndMinusOneButSendsZeroAndPaging() {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("keyword", "").addParam("sort", (String) null)
                .addParam("id", -1).addParam("birthday", -1L).addParam("rate", -1.0).addParam("scale", -1f)
                .addParam("address_id", 0).addParam("need_point", 2.5f)
                .setPageNo(0).setPageSize(20).build();

        // Empty and null strings and -1 of every numeric type are dropped, while 0 and 2.5 are
        // kept. setPageNo and setPageSize add page and limit at the end even when the page is 0.
        assertEquals("{address_id=0, need_point=2.5, page=0, limit=20}", map.toString());
    }
}
