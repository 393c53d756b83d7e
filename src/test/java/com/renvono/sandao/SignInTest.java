package com.renvono.sandao;

import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignInTest extends AppTest {
    @Test
    public void signInStoresTheServerId() {
        signIn("13800000002", "123456");
        assertEquals("102", SharedUtil.getData(SharedKey.id, "").toString());
    }
}
