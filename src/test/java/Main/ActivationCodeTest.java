package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ActivationCodeTest {
    @Test
    public void refusesAWrongKey() {
        System.setProperty("phone.imei", "356938035643809");
        ActivationCode registration = new ActivationCode();
        registration.generateCode();
        // Keys are five digits, so six can never be one
        assertFalse(registration.checkCode("123456"));
        assertEquals("nee.png", registration.getStatus());
    }
}
