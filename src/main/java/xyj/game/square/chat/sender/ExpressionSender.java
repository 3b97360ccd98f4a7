/*
 * Declares an empty class with no fields or methods.
 */
package xyj.game.square.chat.sender;

public class ExpressionSender {
}
