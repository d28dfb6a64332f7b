/*
 * Holds Czech interface texts in one static map from message number to text, filled once when the
 * class is initialized. The numbers have gaps (4, 10, 16, 25 and others are absent), and some
 * texts carry %s placeholders that callers fill with String.format.
 */
package com.elsanor.langfile;

import java.util.HashMap;
import java.util.Map;

public class LangFileCs  {
	/**
	 * Keys are autoboxed Integer values, so get(1) finds an entry but get(1L) boxes to Long and
	 * returns null, as does any absent number.
	 */
	public static Map strings = new HashMap() {{
		put(1, "Zařízení %s");
		put(2, "Zavřít");
		put(3, "Nelze dokončit prohledávání.");
		put(5, "Vyhledávám zařízení...");
		put(6, "Typ");
		put(7, "Jméno");
		put(8, "IP adresa"); 
		put(9, "MAC adresa");
		put(11, "Vyhledávač zařízení %s");
		put(12, "Nenalezeno žádné aktivní síťové rozhraní.");
		put(13, "Ujistěte se, že je váš počítač připojen do sítě.");
		put(14, "Chyba při zjišťování seznamu síťových zařízení.");
		put(15, "Najít zařízení");
		put(17, "Lokalizovat"); 
		put(18, "Nastavení zařízení");
		// Has two %s slots, so String.format(text, "1.2", "5") gives "Verze: 1.2 (5)".
		put(19, "Verze: %s (%s)");
		put(20, "Žádná zařízení nebyla nalezena. Zkuste vybrat jiné síťové rozhraní.");
		put(21, "Požadavek na změnu byl poslán.");
		put(22, "Popis chyby: %s");
		put(23, "Neplatné zařízení.");
		put(24, "Neznámá chyba.");
		put(26, "Chyba sítě.");
		put(28, "Neplatné zařízení.");
		put(29, "Nelze spustit prohlížeč.");
		put(31, "Nelze spustit výchozí prohlížeč.");
		put(33, "Zařízení %s");
		put(34, "Vlastnosti zařízení");
		put(35, "Jméno zařízení");
		put(36, "MAC adresa");
		put(37, "Maska podsítě");
		put(38, "IP adresa");
		put(39, "IP adresy brány");
		put(40, "DNS server");
		// Same text as keys 2 and 50, but each number is its own entry, so editing one leaves the
		// others unchanged.
		put(42, "Zavřít");
		put(43, "Změnit nastavení");
		put(44, "Základní nastavení zařízení");
		put(45, "Název zařízení");
		put(46, "MAC adresa");
		put(47, "Maska podsítě");
		put(48, "IP adresa"); 
		put(49, "IP adresa brány"); 
		put(50, "Zavřít");
		put(51, "Změnit nastavení");
		put(52, "Celá síť"); 
		put(53, "Pokročilé"); 
	}};
}
