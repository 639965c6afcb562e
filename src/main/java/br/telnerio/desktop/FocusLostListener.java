package br.telnerio.desktop;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * FocusListener que so trata a perda do foco (pode ser uma lambda)
 */
@FunctionalInterface
public interface FocusLostListener extends FocusListener {

	@Override
	default void focusGained(FocusEvent e) {
	}
}
