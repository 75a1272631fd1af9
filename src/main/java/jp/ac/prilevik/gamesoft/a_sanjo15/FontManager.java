package jp.ac.prilevik.gamesoft.a_sanjo15;

// 画面に浮かぶ文字の生成
public class FontManager {

	/**
	 * Pops _str at (_x,_y), its left end at _x. _size 4 is a normal hit, up to 8 a heavy one; the
	 * text is _size*6 px, so a digit of size 4 is about 12 px wide.
	 */
	void popMessage(int _x, int _y, int _size, String _str, int _color) {
		new FontObject(_x, _y, _size * 6, _str, _color);
	}
}
