/*
 * Prefix tree over lowercase words, with a 26-slot child array in each node, used to turn digit
 * strings from a phone keypad into dictionary words. Words are added with insert and checked with
 * search. bfs_search expands a digit string one letter at a time through the t9 table and prints
 * each full-length string that search accepts. main loads one word per line from a text file and
 * runs three lookups.
 */
package app.qualaro.chat.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class Trie {
	private final int R = 26;

	private Node root;

	private String[] t9;

	private class Node {
		private boolean isWord;
		private Node[] next;

		public Node() {
			this(false);
		}

		public Node(boolean isWord) {
			this.isWord = isWord;
			next = new Node[R];
		}
	}

	public Trie() {
		root = new Node();
		// The array index is the keypad digit, and digits 0 and 1 map to no letters.
		t9 = new String[] {"", "", "abc", "def", "ghi", "jkl", "mno",
				"pqrs", "tuv", "wxyz"};
	}

	/**
	 * Each character must be a lowercase letter from a to z, because its slot is charAt(i)-'a';
	 * the last node reached is marked as the end of a word.
	 */
	public void insert(String s) {
		Node current = root;
		for(int i=0; i<s.length(); ++i) {
			if(current.next[s.charAt(i)-'a'] == null) {
				Node n = new Node();
				current.next[s.charAt(i)-'a'] = n;
			}
			current = current.next[s.charAt(i)-'a'];
		}
		current.isWord = true;
	}

	public void insert(Node current, char c) {
		if(current.next[c-'a'] == null) {
			Node n = new Node();
			current.next[c-'a'] = n;
		}
		current = current.next[c-'a'];
	}

	public boolean search(String s) {
		Node current = root;
		for(int i=0; i<s.length(); ++i) {
			if(current.next[s.charAt(i)-'a'] == null) {
				return false;
			}
			current = current.next[s.charAt(i)-'a'];
		}
		// A path that exists only as a prefix of longer words returns false.
		return current.isWord;
	}

	public void bfs_search(String strNum) {
		Queue<String> q = new LinkedList<String>();
		q.add("");
		for(int i=0; i < strNum.length(); ++i) {
			String keyStr = t9[strNum.charAt(i) - '0'];
			// len fixes how many strings belong to the current level, so strings added in this
			// pass wait for the next digit; for 4355 the levels hold 3, 9, 27 and finally 81
			// candidates.
			int len = q.size();
			while(len-- > 0) {
				String preStr = q.remove();
				for(int j=0; j<keyStr.length(); ++j) {
					String tmpStr = preStr + keyStr.charAt(j);
					// Only full-length hits are printed; shorter strings stay in the queue so
					// longer words can still be built from them.
					if(search(tmpStr) && tmpStr.length() == strNum.length()) {
						System.out.println(tmpStr);
					} else {
						q.add(tmpStr);
					}
				}
			}
		}
	}

	public void delete(Node node) {
		for(int i=0; i<R; ++i) {
			if(node.next[i] != null) delete(node.next[i]);
		}
	}

	/** Prints each stored word under node in full, prefix being the letters that lead to node. */
	public void print(Node node, String prefix) {
		if(node == null) return;
		for(int i=0; i<R; ++i) {
			if(node.next[i] != null) {
				String word = prefix + (char)(i+'a');
				if(node.next[i].isWord) System.out.println(word);
				print(node.next[i], word);
			}
		}
	}

	public void print() {
		print(root, "");
	}

	private String[] numToString (String strNum) {
		String[] strArray = new String[strNum.length()];
		for(int i=0; i<strNum.length(); ++i) {
			strArray[i] = t9[strNum.charAt(i)-'0'];
		}
		return strArray;
	}

	public static void main(String args[]) throws IOException {
		Trie t = new Trie();
		BufferedReader bufreader=new BufferedReader(new FileReader("/home/user/myworld/workspace/HelloProject/src/hello/test/testdict.txt"));
		while(true) {
			String line = bufreader.readLine();
			if(line==null) break;
			t.insert(line);
		}
		bufreader.close();
		t.bfs_search("4355");
		t.bfs_search("4332");
		t.bfs_search("43556");
	}

}
