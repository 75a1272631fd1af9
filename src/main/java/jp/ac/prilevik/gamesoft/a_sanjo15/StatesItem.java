package jp.ac.prilevik.gamesoft.a_sanjo15;

// 金属・素材・武器の能力
public class StatesItem {
	public States st = new States();
	public String mSpecial = " ";	// 特殊効果の説明
	public int mDropExp = 100;		// 経験値 %
	public int mDropMetal = 165;	// 発見率 (165で等倍)
	public int mDropMat = 175;		// ドロップ率 (175で等倍)
	public int mFire = 100;			// 火力 (100で無し)
}
