/* The reply envelope every request parses: its JSON names, success only on RET 0, and the message fallback. */
package com.drarania.tlgl.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarania.tlgl.Hosts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseTest {

    @Test
    public void parsesEnvelopeAndTellsSuccessByRet() throws Exception {
        Hosts.awaitAppStart();
        HttpResponse<String> ok = new Gson().fromJson("{\"RET\":0,\"MSG\":\"\",\"sRet\":\"abc\"}",
                new TypeToken<HttpResponse<String>>() { }.getType());
        assertTrue(ok.isSuccess());
        assertEquals("abc", ok.getData());
        assertEquals("默认", ok.getMsg("默认"));

        HttpResponse<String> refused = new Gson().fromJson("{\"RET\":13,\"MSG\":\"密码错误\"}",
                new TypeToken<HttpResponse<String>>() { }.getType());
        assertFalse(refused.isSuccess());
        assertEquals("密码错误", refused.getMsg("默认"));

        assertFalse(new Gson().fromJson("{}", HttpResponse.class).isSuccess());
    }
}
