package com.mileza.module;

/**
 * One comment under a post or an article (`findgood.php?act=commentlist`): the fields of a post's comment.
 */
public class FindGoodComment extends ShareOrderCommentItem {
}
