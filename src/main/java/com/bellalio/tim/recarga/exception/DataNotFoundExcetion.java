/*
 * Marker subclass of AppException with no fields or constructors of its own.
 */
package com.bellalio.tim.recarga.exception;

public class DataNotFoundExcetion extends AppException {}
