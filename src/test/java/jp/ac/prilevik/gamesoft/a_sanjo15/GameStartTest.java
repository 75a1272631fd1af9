package jp.ac.prilevik.gamesoft.a_sanjo15;

/**
 * The start with no script: the real game thread shows the title and a screen is written.
 */
public class GameStartTest extends GameStart {
}
