package com.jaltarel.qqcharge.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ParamsBuilderTest {

	@Test
	public void signsSortedParamsAndSendsNoEmptyValue() throws Exception {
		Map<String, String> req = new HashMap<String, String>();
		req.put("qqno", "12345");
		req.put("paytype", "tenpay");
		req.put("ordernumber", "");
		TreeMap<String, String> sent = new TreeMap<String, String>();
		for (NameValuePair pair : ParamsBuilder.buildParams(RuntimeEnvironment.getApplication(), req)) {
			sent.put(pair.getName(), pair.getValue());
		}
		String sign = sent.remove("sign");
		assertFalse(sent.containsKey("ordernumber"));
		assertEquals("12345", sent.get("qqno"));
		assertEquals("testkey", sent.get("key"));
		assertEquals("1.0", sent.get("v"));

		// every key is signed, sorted, as "k=v&" ("k=&" when empty); first character dropped
		TreeMap<String, String> signed = new TreeMap<String, String>(sent);
		signed.put("ordernumber", "");
		signed.putIfAbsent("macaddr", "");
		StringBuilder raw = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			raw.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((raw.substring(1) + "testsecret").getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
	}
}
