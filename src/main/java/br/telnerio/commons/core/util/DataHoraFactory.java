/*
 * Single source of the current date and time, from the system clock in the default time zone.
 */
package br.telnerio.commons.core.util;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class DataHoraFactory {

	public static LocalDateTime getDataHora() {
		return LocalDateTime.now();
	}

	public static LocalDate getData() {
		return LocalDate.now();
	}
}
