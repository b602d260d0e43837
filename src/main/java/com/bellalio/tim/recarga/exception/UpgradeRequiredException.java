/*
 * Exception carrying an upgrade code that stays -1 unless assigned directly.
 */
package com.bellalio.tim.recarga.exception;

public class UpgradeRequiredException extends AppException {

	public int upgradeCode = -1;	
}
