package com.valritro.com.gzedu.Base;

/**
 * Posted once the user's profile is stored after a login.
 */
public class LoginEvent {
}
