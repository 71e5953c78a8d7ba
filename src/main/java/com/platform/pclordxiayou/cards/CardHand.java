/*
 * Holds one hand of up to 40 Slot references plus a count, reads each card's rank from Slot.suit,
 * and classifies, compares and splits the hand. Most methods expect the cards sorted high to low,
 * as sortCards leaves them, so that equal values sit next to each other and cards[0] is the
 * highest. getType checks the patterns in a fixed order and returns a code from 1 to 16, and beats
 * compares two hands by those codes. The collect and find methods scan the sorted cards and add
 * new sub-hands to a caller's Vector; the collect methods mostly return the list's total size.
 * removeCards, extractStraight and chains carve cards out of copies, so the hand itself is left as
 * it was.
 */
package com.platform.pclordxiayou.cards;

import android.util.Log;

import java.util.Vector;

//摘要：
//	对一手牌的处理、牌型的检测及大小比较
public final class CardHand {
	/**
	 * Fixed capacity of 40; only indices 0..size-1 are meaningful, and slots past size may hold
	 * stale or null entries.
	 */
	public Slot[] cards=null;
	public int size=0;
	
	public int[] counts=new int[22];
	
	public CardHand()
	{
		cards=new Slot[40];
		size=0;
	}
	
	/**
	 * Shallow copy: both hands share the same Slot objects but not the array. hand.size must not
	 * exceed 40.
	 */
	public CardHand(CardHand hand)
	{
		cards=new Slot[40];
		size=0;
		for(int i=0;i<hand.size;++i)
		{
			cards[i]=hand.cards[i];
		}
		size=hand.size;
	}
	
	public CardHand(Slot[] s,int size)
	{
		cards=new Slot[40];
		this.size=0;
		for(int i=0;i<size;i++)
		{
			cards[i]=s[i];
		}
		this.size=size;
	}
	
	/**
	 * Shifts every card one place right and puts s at index 0. Unlike addCard it does not check
	 * capacity; chains uses it to extend a straight upward.
	 */
	private void prependCard(Slot s)
	{
		for(int i=size;i>0;i--)
		{
			cards[i] = cards[i-1];
		}
		cards[0] = s;
		size++;
	}
	
	// collects pairs taken from pairs and triples
	private int collectPartialRuns(Vector hand_list)
	{	
		// Reads cards[0], so size must be at least 1. n counts the repeats after the first card of
		// a value group. When a group of 2 or 3 ends, its last two cards are added as a pair; a
		// group of 4 (n==3) gives nothing. Example: 9,9,9,7,7,5 gives [9,9] and [7,7].
		int prev_val = cards[0].suit;
		int n = 0;
		for(int i=1;i<=size;i++)
		{
			if(i==size)
			{
				// i==size flushes the final group, which has no following card to trigger the else
				// branch.
				if(1==n||2==n)
				{
					CardHand set = new CardHand();
					set.addCard(cards[i-2]);
					set.addCard(cards[i-1]);
					hand_list.add(set);
				}
				break;
			}
			if(prev_val== cards[i].suit)
			{
				n++;
			}
			else 
			{
				if(1==n||2==n)
				{
					CardHand set = new CardHand();
					set.addCard(cards[i-2]);
					set.addCard( cards[i-1]);
					hand_list.add(set);
				}
				n = 0;
			}
			prev_val= cards[i].suit;
		}
		return hand_list.size();
	}
	
	// number of cards with a value above 14
	public final int countHighCards()
	{
		int count=0;
		for(int i=0;i<size;i++)
		{
			if(cards[i].suit>14)
			{
				count++;
			}
		}
		return count;
	}
	
	public final int copyFrom(CardHand fromHand)
	{
		for(int i=0;i<fromHand.size;++i)
		{
			cards[i] = fromHand.cards[i];
		}
		size = fromHand.size;
		return size;
	}
	
	// puts a straight of run_length cards above low_val into sub, returns its length or 0
	public final int extractStraight(CardHand sub, int low_val, int run_length)
	{
		// Finds the lowest straight of exactly run_length distinct values that are all above
		// low_val and below 15, copies its cards into sub, and sorts sub.
		if(size<run_length)
		{
			return 0;
		}
		
		// Walks from the end of the descending array, so unique comes out ascending with one card
		// per value and without values of 15 or more.
		Slot[] unique = new Slot[size];
		int n = 0;
		int prev_val= 0;
		for(int j=size-1;j>=0;--j)
		{
			if( (prev_val!= cards[j].suit) && (15 > cards[j].suit) )
			{
				unique[n++] = cards[j];
				prev_val = cards[j].suit;
			}
		}
		// Reversed so that straight is descending again, with the lowest value at index n-1.
		Slot[] straight = new Slot[n];
		for(int i=0,k=n-1;k>=0;--k,++i)
		{
			straight[i] = unique[k];
		}
		
		prev_val = 0;
		int run = 0;
		// Scans upward from the lowest value. Example: values 9,7,6,5,4,3 with low_val 2 and
		// run_length 5. At value 3 the run is 0, then 4,5,6,7 each raise it, and at 7 (i=1) the
		// run is 4, so straight[1..5] = 7..3 is copied.
		for(int i=n-1;i>=0;i--)
		{
			// Values at or below low_val are skipped without updating prev_val, so the first card
			// above low_val starts a fresh count.
			if(low_val>=straight[i].suit)
			{
				continue;
			}
			if( (prev_val+1)==straight[i].suit)
			{
				run++;
				// run counts steps between values, so run_length-1 steps means run_length cards,
				// from straight[i] (the highest) to straight[i+run_length-1].
				if(run==(run_length-1))
				{
					for(int k=0;k<run_length;++k)
					{
						sub.addCard(straight[i+k]);
					}
					sub.sortCards();
					return run_length;
				}
			}
			else 
			{
				run = 0;
			}
			prev_val= straight[i].suit;
		}
		
		return 0;
	}
	
	public final int removeHands(Vector hand_list)
	{
		for(int i=0;i<hand_list.size();i++)
		{
			removeCards((CardHand)hand_list.get(i));
		}
		return size;
	}
	
	// collects runs of pairs made of exactly length cards
	public final int collectPairRunsOfLength(Vector hand_list, int length)
	{
		// The number of one-step gaps needed between consecutive pairs. For length 6 that is 2
		// gaps, so 3 pairs.
		int pairs = length/2-1;
		Vector sets = new Vector();
		// The pairs come from collectPartialRuns in descending order, which includes pairs taken
		// from triples. Fewer than three pairs cannot form a run.
		if(collectPartialRuns(sets)<3) return 0;
		
		int prev_val = ((CardHand)sets.get(0)).cards[0].suit;
		int n = 0;
		for(int i=1;i<=sets.size();i++)
		{
			// value 15 may not be part of a run
			if(15==prev_val)
			{
				n = 0;
				prev_val = ((CardHand)sets.get(i)).cards[0].suit;
				continue;
			}
			if(i==sets.size())
			{
				// Only a run of exactly pairs+1 consecutive pairs is taken, so with length 6 a run
				// of four pairs yields nothing.
				if(n==pairs)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
				}
				break;
			}
			
			// Because sets are in descending order, the next pair being one value lower gives v ==
			// 1.
			int v = prev_val - ((CardHand)sets.get(i)).cards[0].suit;
			if( 1== v)
			{
				n++;
			}
			else 
			{
				if(n==pairs)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
					// Moves i back into the run just emitted. Because n restarts at 0, at most
					// pairs-2 steps remain before the same gap, so the run is not emitted twice.
					i = i - pairs + 1;
				}
				n = 0;
			}
			prev_val = ((CardHand)sets.get(i)).cards[0].suit;
		}
		
		return hand_list.size();
	}
	
	public final void addCard(Slot c)
	{
		// When all 40 slots are full the card is dropped silently.
		if(cards.length>size)
		{
			cards[size]=c;
			size++;
		}
	}
	
	public final boolean containsValue(int value)
	{
		boolean value_contain = false;
		for(int i=0;i<size;i++)
		{
			if(value==cards[i].suit)
			{
				value_contain = true;
				break;
			}
		}
		return value_contain;
	}
	
	/**
	 * type is the opponent's type code. The checks run in this order: an opposing joker pair, this
	 * hand's empty or error type, this hand's joker pair, an empty opposing play, the same type,
	 * and finally this hand's bomb.
	 */
	public final boolean beats(CardHand s,int type)
	{
		if(type == 1) //对方王炸 nothing beats the joker pair
		{
			return false;
		}
		
		int m_type=getType();
		
		if(m_type == 15 || m_type == 16)//错牌 error hand
		{
			return false;
		}
		//王炸 joker pair beats everything
		if(m_type == 1)
		{
			return true;
		}
		
		if(type == 15) //对方没有出牌 nothing to beat
		{
			return true;
		}
		else if(m_type == type)//同样牌型 same type
		{
			// Hands of the same type must also have the same card count; straights of different
			// lengths never beat each other.
			if (size!=s.size)
         	{
				return false;
         	}
         	
         	switch (m_type)
			{
			case 2: case 3: case 4: case 5: // 炸弹、单、对、三 bomb, single, pair, triple
			case 8://单顺 sequence
			case 9: //双顺 dsequence
			case 10://三顺 tsequence
				
				// In descending order cards[0] is the highest card; equal tops return false.
				if (cards[0].suit>s.cards[0].suit)
				{
					return true;
				}
				break;
				
			case 6://三带一
			case 7://三带二
           	case 11://三顺带单	tsequence+1
            case 12://三顺带对	tsequence+2
            case 13://四带二     boom+2
            case 14://四带2对    boom+4
            
           		// Group sorting moves the largest group first, so the tops compare triple or quad
           		// values. Example: 8,8,8,3 against 7,7,7,13 compares 8 with 7 and returns true.
           		CardHand thisCards = new CardHand(this);
           		thisCards.sortByGroups();
           		CardHand otherCards = new CardHand(s);
           		otherCards.sortByGroups();
           		if (thisCards.cards[0].suit>otherCards.cards[0].suit)
           			return true;
           		break;
           		
           	default:
           		break;
			}
		}
		else if(m_type == 2)//炸弹 a bomb beats any other type
		{
			return true;
		}
		
		return false;
	}
	
	public final int minValue()
	{
		// Returns 0 for an empty hand.
		int min=0;
		if(size!=0)
		{
			min=cards[0].suit;
			for(int i=1;i<size;i++)
			{
				min = min>cards[i].suit ? cards[i].suit : min;
			}
		}
		return min;
	}
	
	public final int countValue(int value)
	{
		int count=0;
		for(int i=0;i<size;i++)
		{
			if(cards[i].suit==value)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Unlike copyFrom, builds a new Slot for each card. Slots past the new size are not cleared.
	 */
	public final int copyDeepFrom(CardHand fromHand)
	{
		for(int i=0;i<fromHand.size;++i)
		{
			Slot s1 =new Slot(fromHand.cards[i]);
			cards[i] = s1;
		}
		size = fromHand.size;
		return size;
	}
	
	/**
	 * Works on a copy. It takes up to four 5-card straights above value 2, extends them with
	 * leftover cards below 15, merges straights whose ends are one value apart, and appends the
	 * results to hand_list.
	 */
	public final int chains(Vector hand_list)
	{
		CardHand temp = new CardHand(this);
		
		Vector chs = new Vector();
		for(int i=0;i<4;i++)
		{
			CardHand ch = new CardHand();
			// Each straight found is removed from temp before the next search, so the straights
			// never share a card. removeCards expects both hands in descending order.
			if(temp.extractStraight(ch, 2, 5)==0)
				break;
			chs.add(ch);
			temp.removeCards(ch);
		}
		
		if(0==chs.size()) return 0;
		
		// extend chains with the remaining cards
		for(int i=0;i<temp.size;i++)
		{
			if(temp.cards[i].suit<15)
			{
				for(int k=chs.size()-1;k>=0;k--)
				{
					// The leftover card is one above this straight's highest card (cards[0]), so
					// it goes in front.
					if( temp.cards[i].suit - ((CardHand)chs.get(k)).cards[0].suit==1)
					{
						((CardHand)chs.get(k)).prependCard(temp.cards[i]);
						temp.removeCard(temp.cards[i]);
						// start again from index 0: a higher leftover there may now fit in front
						i=-1;
						break;
					}
					// The leftover card is one below this straight's lowest card, so it is
					// appended.
					if( ( (CardHand)chs.get(k) ).cards[ ( (CardHand)chs.get(k)).size-1].suit - temp.cards[i].suit==1)
					{
						((CardHand)chs.get(k)).addCard(temp.cards[i]);
						temp.removeCard(temp.cards[i]);
						// removeCard shifted the next leftover card into index i, so i is stepped
						// back to examine it.
						i--;
						break;
					}
				}
			}
		}
		
		// try to merge chains
		for(int k=chs.size()-1;k>0;k--)
		{
			for(int j=k-1;j>=0;j--)
			{
				// Straight k's lowest card is one above straight j's highest card, so j is folded
				// into k, and addAllSorted keeps k in descending order.
				if( ( (CardHand)chs.get(k)).cards[((CardHand)chs.get(k)).size-1].suit - ((CardHand)chs.get(j)).cards[0].suit ==1)
				{
					((CardHand)chs.get(k)).addAllSorted(((CardHand)chs.get(j)));
					chs.remove(j);
					k = chs.size()-1;
					break;
				}
			}
		}
		
		for(int k=0;k<chs.size();k++)
		{
			hand_list.add(chs.get(k));
		}
		
		return hand_list.size();
	}
	
	// collects runs of triples made of exactly length cards
	public final int collectTripleRunsOfLength(Vector hand_list, int length)
	{
		// The number of one-step gaps between triples, so length 9 needs 2 gaps, which is 3
		// triples.
		int triples = length/3-1;
		Vector sets = new Vector();
		if(collectTriples(sets)<2) return 0;
		
		int prev_val = ((CardHand)sets.get(0)).cards[0].suit;
		int n = 0;
		for(int i=1;i<=sets.size();i++)
		{
			// value 15 may not be part of a run
			if(15==prev_val)
			{
				n = 0;
				prev_val = ((CardHand)sets.get(i)).cards[0].suit;
				continue;
			}
			if(i==sets.size())
			{
				if(n==triples)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
				}
				break;
			}
			
			int v = prev_val - ((CardHand)sets.get(i)).cards[0].suit;
			if( 1== v)
			{
				n++;
			}
			else 
			{
				if(n==triples)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
					i = i - triples + 1;
				}
				n = 0;
			}
			prev_val = ((CardHand)sets.get(i)).cards[0].suit;
		}
		
		return hand_list.size();
	}
	
	/**
	 * Finds the first card for which isSameAs is true and shifts every later card one place left.
	 * If nothing matches, an error is logged and size is unchanged.
	 */
	public final void removeCard(Slot s)
	{
		boolean found = false;
		for(int i=0;i<size;i++)
		{
			if(cards[i].isSameAs(s))
			{
				found = true;
			}
			if(found == true)
			{
				if(i != size-1)
				{
					cards[i] = cards[i+1];
				}
			}
		}
		if(found == true )
		{
			size--;
		}
		else 
		{
			Log.e("ClassicLord","Deletecard:ClickCard error");
		}
	}
	
	/**
	 * Like collectPartialRuns, but keeps only groups of exactly two cards. Triples and quads
	 * contribute nothing.
	 */
	public final int collectPairsOnly(Vector hand_list)
	{	
		int prev_val = cards[0].suit;
		int n = 0;
		for(int i=1;i<=size;i++)
		{
			if(i==size)
			{
				if(1==n)
				{
					CardHand set = new CardHand();
					set.addCard(cards[i-2]);
					set.addCard(cards[i-1]);
					hand_list.add(set);
				}
				break;
			}
			if(prev_val== cards[i].suit)
			{
				n++;
			}
			else 
			{
				if(1==n)
				{
					CardHand set = new CardHand();
					set.addCard( cards[i-2]);
					set.addCard(cards[i-1]);
					hand_list.add(set);
				}
				n = 0;
			}
			prev_val= cards[i].suit;
		}
		return hand_list.size();
	}
	
	/**
	 * Insertion-style pass that leaves the cards in descending isGreaterThan order. Each swap
	 * writes a new Slot built from the moved card, so the references in the array can change.
	 */
	public final void sortCards()
	{
		int n=size;
		Slot[] temp=cards;
		for (int i=1,j;i<n;i++) 
		{ 
			for (j=i;j>0;j--)
			{ 
				if(temp[j].isGreaterThan(temp[j-1]))
				{
					Slot t=new Slot(temp[j]);
					temp[j]=temp[j-1];
					temp[j-1]=t;
				}
			} 
		}
	}
	
	/**
	 * Adds the first card with value 15 to dstHand. This hand keeps the card.
	 */
	public final boolean copyDeuceTo(CardHand dstHand)
	{
		boolean bMove;
		bMove = false;
		for(int i = 0;i<size;i++)
		{
			if(15==cards[i].suit)
			{
				dstHand.addCard(cards[i]);
				bMove = true;
				break;
			}
		}
		return bMove;
	}
	
	/**
	 * Adds only groups of exactly three equal values; a group of four is skipped.
	 */
	public final int collectTriples(Vector hand_list)
	{	
		int prev_val = cards[0].suit;
		int n = 0;
		for(int i=1;i<=size;i++)
		{
			if(i==size)
			{
				if(2==n)
				{
					CardHand set = new CardHand();
					set.addCard( cards[i-3]);
					set.addCard( cards[i-2]);
					set.addCard( cards[i-1]);
					hand_list.add(set);
				}
				break;
			}
			if(prev_val== cards[i].suit)
			{
				n++;
			}
			else 
			{
				if(2==n)
				{
					CardHand set = new CardHand();
					set.addCard( cards[i-3]);
					set.addCard( cards[i-2]);
					set.addCard(cards[i-1]);
					hand_list.add(set);
				}
				n = 0;
			}
			prev_val= cards[i].suit;
		}
		return hand_list.size();
	}
	
	// sort cards by groups: quadruplets, triples, pairs, singles
	public final void sortByGroups()
	{	
		// Equal values must already be adjacent. Example: 9,9,7,7,7,4 becomes 7,7,7,9,9,4, with
		// quads first, then triples, pairs and singles, each bucket keeping its original order.
		int total_cards=size;
		Slot[] temp=cards;
		
		if(total_cards<=1)
			return;
		
		Slot[] q_cards = new Slot[40];
		Slot[] t_cards = new Slot[40];
		Slot[] d_cards = new Slot[40];
		Slot[] s_cards = new Slot[40];
		
		int q_count = 0;
		int t_count = 0;
		int d_count = 0;
		int s_count = 0;
		
		int prev_val=temp[0].suit;
		int n = 1;
		int i = 0;
		while(i<total_cards+1)
		{
			if(i>0)
			{
				// A sentinel value that matches no card, so the final group is flushed when i ==
				// total_cards.
				int val = 888888;
				if(i<total_cards) val=temp[i].suit;
				
				if(val==prev_val)
				{
					n++;
				}
				else 
				{
					if(n==1)
					{
						s_cards[s_count++] = new Slot(temp[i-1]);
					}
					else if(n==2)
					{
						d_cards[d_count++] = new Slot(temp[i-2]);
						d_cards[d_count++] = new Slot(temp[i-1]);
					}
					else if(n==3)
					{
						t_cards[t_count++] = new Slot(temp[i-3]);
						t_cards[t_count++] = new Slot( temp[i-2]);
						t_cards[t_count++] = new Slot( temp[i-1]);
					}
					else if(n==4)
					{
						q_cards[q_count++] = new Slot( temp[i-4]);
						q_cards[q_count++] = new Slot( temp[i-3]);
						q_cards[q_count++] = new Slot( temp[i-2]);
						q_cards[q_count++] = new Slot( temp[i-1]);
					}
					
					n = 1;
				}
			}
			if(i<total_cards) prev_val=temp[i].suit;
			i++;
		}
		
		int count = 0;
		for(i=0;i<q_count;i++)
		{
			temp[count+i] = q_cards[i];
		}
		count += q_count;
		
		for(i=0;i<t_count;i++)
		{
			temp[count+i] = t_cards[i];
		}
		count += t_count;
		
		for(i=0;i<d_count;i++)
		{
			temp[count+i]=d_cards[i];
		}
		count += d_count;
		
		for(i=0;i<s_count;i++)
		{
			temp[count+i]=s_cards[i];
		}
	}
	
	public final boolean beats(CardHand s)
	{
		return beats(s, s.getType());
	}
	
	/**
	 * Walks both hands like a merge, which needs both in the same descending order. A sub-hand
	 * card greater than the current card is absent here and is skipped; a matching card is
	 * dropped; any other card is kept. The survivors replace this hand's cards.
	 */
	public final int removeCards(CardHand sub_hand)
	{
		CardHand temp_hand = new CardHand();
		int sub_hand_index = 0;
		int total_size = size;
		int i=0;
		for(;i<total_size&&sub_hand_index<sub_hand.size;)
		{
			if(sub_hand.cards[sub_hand_index].isGreaterThan(cards[i]))
			{
				sub_hand_index++;
				continue;
			}
			else if(sub_hand.cards[sub_hand_index].isSameAs(cards[i]))
			{
				sub_hand_index++;
				i++;
				continue;
			}
			else
			{
				temp_hand.addCard(cards[i]);
				i++;
				continue;
			}
		}
		for(;i<total_size;i++)
		{
			temp_hand.addCard(cards[i]);
		}
		copyFrom(temp_hand);
		return temp_hand.size;
	}
	
	/**
	 * Adds each group of exactly four equal values as a 4-card hand.
	 */
	public final int collectQuads(Vector hand_list)
	{	
		int prev_val = cards[0].suit;
		int n = 0;
		for(int i=1;i<=size;i++)
		{
			if(i==size)
			{
				if(3==n)
				{
					CardHand set = new CardHand();
					set.addCard( cards[i-4]);
					set.addCard(cards[i-3]);
					set.addCard(cards[i-2]);
					set.addCard(cards[i-1]);
					hand_list.add(set);
				}
				break;
			}
			if(prev_val== cards[i].suit)
			{
				n++;
			}
			else 
			{
				if(3==n)
				{
					CardHand set = new CardHand();
					set.addCard( cards[i-4]);
					set.addCard(cards[i-3]);
					set.addCard(cards[i-2]);
					set.addCard(cards[i-1]);
					hand_list.add(set);
				}
				n = 0;
			}
			prev_val= cards[i].suit;
		}
		return hand_list.size();
	}
	
	/**
	 * Relies on descending order, with the 21 card first and the 20 card second.
	 */
	public final boolean isJokerPair()
	{
		boolean jp=false;
		if(size==2)
		{
			if(cards[0].suit==21&&cards[1].suit==20)
			{
				jp=true;
			}
		}
		return jp;
	}
	
	public final int addAllSorted(CardHand addHand)
	{
		for(int i=0;i<addHand.size;i++)
		{
			addCard(addHand.cards[i]);
		}
		sortCards();
		return size;
	}
	
	// runs of at least three pairs
	public final int collectRuns(Vector hand_list)
	{
		Vector sets = new Vector();
		if(collectPairsOnly(sets)<3) return 0;
		
		int prev_val = ((CardHand)sets.get(0)).cards[0].suit;
		int n = 0;
		for(int i=1;i<=sets.size();i++)
		{
			// value 15 may not be part of a run
			if(15==prev_val)
			{
				n = 0;
				prev_val = ((CardHand)sets.get(i)).cards[0].suit;
				continue;
			}
			if(i==sets.size())
			{
				// Any run of at least three consecutive pairs is emitted whole; there is no
				// exact-length limit and no rewind as in collectPairRunsOfLength.
				if(n>=2)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
				}
				break;
			}
			
			int v = prev_val - ((CardHand)sets.get(i)).cards[0].suit;
			if( 1== v)
			{
				n++;
			}
			else 
			{
				if(n>=2)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
				}
				n = 0;
			}
			prev_val = ((CardHand)sets.get(i)).cards[0].suit;
		}
		
		return hand_list.size();
	}
	
	public final boolean isBomb()
	{
		boolean bBomb=false;
		int bKey1;
		int bKey2;
		int bKey3;
		int bKey4;
		int count=size;
		Slot[] temp=cards;

		if(count==4)
		{
			bKey1=temp[0].suit;
			bKey2=temp[1].suit;bKey3=temp[2].suit;bKey4=temp[3].suit;
			if(bKey1==bKey2&&bKey1==bKey3&&bKey1==bKey4)
			{
				bBomb=true;
			}
		}
		return bBomb;
	}
	
	// runs of at least three triples
	public final int collectLongRuns(Vector hand_list)
	{
		Vector sets = new Vector();
		if(collectTriples(sets)<2) return 0;
		
		int prev_val = ((CardHand)sets.get(0)).cards[0].suit;
		int n = 0;
		for(int i=1;i<=sets.size();i++)
		{
			// value 15 may not be part of a run
			if(15==prev_val)
			{
				n = 0;
				prev_val = ((CardHand)sets.get(i)).cards[0].suit;
				continue;
			}
			
			if(i==sets.size())
			{
				// n > 1 means at least three consecutive triples, even though the early exit only
				// requires two triples.
				if(n>1)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
				}
				break;
			}
			
			int v = prev_val - ((CardHand)sets.get(i)).cards[0].suit;
			if( 1== v)
			{
				n++;
			}
			else 
			{
				if(n>1)
				{
					CardHand run_hand = new CardHand();
					for(int k=1;k<=n+1;k++)
					{
						run_hand.addAllSorted( ( (CardHand)sets.get(i-k) ) );
					}
					hand_list.add(run_hand);
				}
				n = 0;
			}
			prev_val=((CardHand)sets.get(i)).cards[0].suit;
		}
		
		return hand_list.size();
	}
	
	public final boolean isSingle()
	{
		if(size==1)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Emits every value that occurs exactly once, skipping jokers. Example: 13,13,9,5,5,4 gives
	 * [9] and [4]. prev_val 0 means that no non-joker card has been seen yet.
	 */
	public final int collectSingles(Vector hand_list)
	{	
		if(0==size) return 0;
		
		int prev_val = 0;
		boolean found_run = false;
		for(int i=0;i<size;i++)
		{
			if( (21==cards[i].suit) || (20== cards[i].suit) )
			{//排除大小王，不参与构建顺子
				continue;
			}
			if(prev_val!=0)
			{
				if(prev_val== cards[i].suit)
				{
					found_run = true;
				}
				else 
				{
					// found_run marks that the previous value repeated, so only a value seen once
					// is emitted when it ends.
					if(!found_run)
					{
						CardHand set = new CardHand();
						set.addCard( cards[i-1]);
						hand_list.add(set);
					}
					found_run = false;
				}
			}
			prev_val= cards[i].suit;
		}
		
		if(!found_run && prev_val!=0)
		{
			CardHand set = new CardHand();
			set.addCard( cards[size-1]);
			hand_list.add(set);
		}
		
		return hand_list.size();
	}
	
	public final boolean isPair()
	{
		boolean pair=false;
		if(size==2)
		{
			if(cards[1].suit==cards[0].suit)
			{
				pair=true;
			}
		}
		return pair;
	}
	
	public final int collectSinglesWithJokers(Vector hand_list)
	{	
		if(0==size) return 0;
		
		// Emits cards[0] when it is a lone joker, meaning the hand does not start with the 21 and
		// 20 pair.
		if( ! ((size>=2) && (21==cards[0].suit) && (20==cards[1].suit) ) && ((21==cards[0].suit)|| (20== cards[0].suit))) //单个王 a single joker, not the joker pair
		{
			CardHand set = new CardHand();
			set.addCard(cards[0]);
			hand_list.add(set);
		}
		
		int prev_val = 0;
		boolean found_run = false;
		for(int i=0;i<size;i++)
		{
			if( (21==cards[i].suit) || (20== cards[i].suit) )
			{//排除大小王，不参与构建顺子
				continue;
			}
			if(prev_val!=0)
			{
				if(prev_val== cards[i].suit)
				{
					found_run = true;
				}
				else 
				{
					if(!found_run)
					{
						CardHand set = new CardHand();
						set.addCard(cards[i-1]);
						hand_list.add(set);
					}
					found_run = false;
				}
			}
			prev_val= cards[i].suit;
		}
		
		if(!found_run && prev_val!=0)
		{
			CardHand set = new CardHand();
			set.addCard(cards[size-1]);
			hand_list.add(set);
		}
		
		return hand_list.size();
	}
	
	public final boolean isTriple()
	{
		boolean bTriple=false;
		int bKey1;
		int bKey2;

		if(size==3)
		{
			bKey1=cards[0].suit;
			int i;
			for(i=1;i<3;i++)
			{
				bKey2=cards[i].suit;
				if(bKey2!=bKey1)
					break;
			}
			if(i==3)
				bTriple=true;
		}
		return bTriple;
	
	}
	
	public final boolean isThreeWithOne()
	{
		boolean bThreeWithOne=false;

		if(size==4)
		{
			// Counts equal neighbours. 8,8,8,3 and 9,5,5,5 both reach 2 and are accepted; 8,8,8,8
			// reaches 3 and is rejected; 9,9,5,5 stops at 1.
			int count=(cards[1].suit==cards[0].suit) ? 1 : 0;
			if(cards[2].suit==cards[1].suit)
			{
				count++;
				if(cards[3].suit==cards[2].suit)
					count++;
				if(count==2)
					bThreeWithOne=true;
			}
		}
		return bThreeWithOne;
	}
	
	public final boolean isFullHouse()
	{
		boolean bFullHouse=false;

		if(size==5&&cards[1].suit==cards[0].suit)
		{
			// The && makes count rise only when the last two cards match. 9,9,9,5,5 and 9,9,5,5,5
			// both reach 3; 9,9,9,9,5 does not.
			int count=(cards[2].suit==cards[1].suit) ? 2 : 1;
			if(cards[3].suit==cards[2].suit)
				count++;
			if(cards[4].suit==cards[3].suit&&++count==3)
				bFullHouse=true;
		}
		return bFullHouse;
	}

	public final boolean isStraight()
	{
		boolean bStraight=false;
		int bKey1;
		int bKey2;
		int count=size;
		Slot[] temp=cards;

		// Needs at least five cards with a top card below 15; then every next card must be exactly
		// one lower.
		if(count>=5)
		{
			if(temp[0].suit<15)
				bStraight=true;
		}

		if(!bStraight)
			return bStraight; 

		bKey1=temp[0].suit;
		for(int i=0;i<count;i++)
		{
			if(i>0)
			{
				bKey2=temp[i].suit;
				if((bKey1-bKey2)!=1)
				{
					bStraight=false;
					break;
				}
			}
			bKey1=temp[i].suit;
		}
		return bStraight;
	}
	
	public final boolean isTripleRun()
	{
		boolean bTripleRun=false;
		int Key1;
		int Key2;
		int Key3;
		int bKey;
		int bKey2;
		int bKey3;
		int count=size;
		Slot[] temp=cards;

        // Needs a multiple of 3, at least 6 cards, and a top below 15. Each block of three must be
        // equal, and each block's values must be one below the block before it.
        if(count>=6&&(count%3)==0)
        {
        	if(temp[0].suit<15)
        	{
        		Key1=temp[0].suit;
        		Key2=temp[1].suit;
        		Key3=temp[2].suit;
        		for(int i=0;i<count;i+=3)
        		{
        			if(i>=3)
        			{
        				bKey=Key1-temp[i].suit;
        				bKey2=Key2-temp[i+1].suit;
        				bKey3=Key3-temp[i+2].suit;
        				if((bKey!=1)||(bKey2!=1)||(bKey3!=1))
        				{
        					bTripleRun=false;
        					break;
        				}
        			}
        			Key1=temp[i].suit;Key2=temp[i+1].suit;Key3=temp[i+2].suit;
        			if(Key1==Key2&&Key1==Key3)
        				bTripleRun=true;
        			else
        			{
        				bTripleRun=false;
        				break;
        			}

        		}
        	}
        	else
        		bTripleRun=false;
        }
        else
            bTripleRun=false;

        return bTripleRun;
	}
	
	public final int getType()
	{
		// The pattern checks run in a fixed order and the first match wins. 15 means an empty hand
		// and 16 means no pattern matched.
		int nResType;
		
		int s=size;
		if(s==0)
		{
			nResType=15;//空牌 no cards
			return nResType;
		}
		if(isJokerPair())
		{
			nResType=1;//王炸 joker pair
		}
		else if(isBomb())
			nResType=2;//炸弹 bomb
		else if(isSingle())
			nResType=3;
		else if(isPair())
			nResType=4;
		else if(isTriple())
			nResType=5;
		else if(isThreeWithOne())
			nResType=6;
		else if(isFullHouse())
			nResType=7;
		else if(isStraight())
			nResType=8;
		else
		{
			//双顺 pair run
			boolean bPairRun=false;
			// At least six cards in equal pairs, each pair one below the previous pair. Example:
			// 9,9,8,8,7,7.
			if(s>=6&&(s%2)==0&&cards[0].suit<15)
			{
				bPairRun=true;
				int key1=cards[0].suit;
				int key2=cards[1].suit;
				for(int i=0;i<s;i+=2)
				{
					if(i>=2&&((key1-cards[i].suit)!=1||(key2-cards[i+1].suit)!=1))
					{
						bPairRun=false;
						break;
					}
					key1=cards[i].suit;
					key2=cards[i+1].suit;
					if(key1!=key2)
					{
						bPairRun=false;
						break;
					}
				}
			}
			
			if(bPairRun)
				nResType=9;
			else if(isTripleRun())
				nResType=10;
			else
			{
				//三顺带单 triple run with one single per triple
				boolean bSingleRun=false;
				if(s>=8&&(s%4)==0)
				{
					// The copy has its own array, and sortByGroups writes new Slots into it, so
					// this hand's array is untouched.
					CardHand t=new CardHand(cards,s);
					t.sortByGroups();
					// Only the first three quarters are checked as a triple run; the trailing
					// singles are not examined. Example: 9,9,9,8,8,8,4,3 keeps 6 cards, forms a
					// triple run, and gives type 11.
					t.size=(s/4)*3;
					if(t.isTripleRun())
					{
						bSingleRun=true;
					}
				}
				
				if(bSingleRun)
					nResType=11;
				else
				{
					//三顺带对 triple run with one pair per triple
					boolean bDoubleRun=false;
					if(s>=10&&(s%5)==0)
					{
						CardHand t=new CardHand(cards,s);
						t.sortByGroups();
						// The first three fifths must be a triple run, and the remaining cards
						// must come in equal adjacent pairs.
						int s3 = s/5*3;
						t.size = s3;
						if(t.isTripleRun())
						{
							bDoubleRun=true;
							for(int i=s3;i<s;)
							{
								if((t.cards[i].suit!=t.cards[i+1].suit))
								{
									bDoubleRun=false;
									break;
								}
								i=i+2;
							}
						}
					}
					
					if(bDoubleRun)
						nResType=12;
					else
					{
						//四带二 bomb with two cards
						boolean bPlusTwo=false;
						if(s==6)
						{
							CardHand t=new CardHand(cards,s);
							t.sortByGroups();
							// With six cards, a group of four sorted to the front makes four with
							// two.
							t.size=4;
							if(t.isBomb())
							{
								bPlusTwo=true;
							}
						}
						
						if(bPlusTwo)
							nResType=13;
						else
						{
							//四带2对 bomb with two pairs
							boolean bPlusFour=false;
							if(s==8)
							{
								CardHand t=new CardHand(cards,s);
								t.sortByGroups();
								t.size=4;
								if(t.isBomb())
								{
									bPlusFour=true;
									// After the group of four, the remaining four cards must form
									// two pairs.
									for(int i=4;i<s;)
									{
										if((t.cards[i].suit!=t.cards[i+1].suit))
										{
											bPlusFour=false;
											break;
										}
										i=i+2;
									}
								}
							}
							
							if(bPlusFour)
								nResType=14;
							else
								nResType=16;//16、有错 Error
						}
					}
				}
			}
		}

		return nResType;
	}
	
	public final boolean hasBigJoker()
	{
		// Relies on descending order, where a big joker can only be at index 0.
		if(size>0 && (21==cards[0].suit))
		{
			return true;
		}
		
		return false;
	}
	
	public final boolean hasSmallJoker()
	{
		boolean bHasSmallJoker = false;
		// In descending order the small joker is at index 0, or at index 1 when the big joker
		// precedes it.
		if((size>0 && (20==cards[0].suit)) || (size>=2 && 20==cards[1].suit))
		{
			bHasSmallJoker = true;
		}
		
		return bHasSmallJoker;
	}
	
	public final int countBombs()
	{
		int total_cards=size;
		CardHand  temp_hand=new CardHand(cards,total_cards);
		temp_hand.sortByGroups();
		Slot[] temp=temp_hand.cards;
		int count = 0;
		// Counts leading groups of four after group sorting. Example: 9,9,9,9,7,7,7,7,5 reaches
		// count 8 and returns 2; the scan stops at the first card that differs from the current
		// block's start.
		for(int i=1;i<total_cards&&temp[i].suit==temp[count].suit;i++)
		{
			if(((i+1)%4)==0)
			{	
				count=(i+1);
				// The extra step skips the first card of the next block, which is always equal to
				// temp[count].
				i++;
			}
		}
		count/=4;
		return count;
	}
	
	/**
	 * Sets every slot to null, including those past size; reset does the same.
	 */
	public final void clear()
	{
		for(int i=0;i<cards.length;++i)
		{
			cards[i]=null;
		}
		size=0;
	}
	
	public final void reset()
	{
		for(int i=0;i<cards.length;++i)
		{
			cards[i]=null;
		}
		size=0;
	}
	
	public final int getScore()
	{
		int score=0;
		// Scores one point for holding both jokers and one per bomb. Both checks assume descending
		// order.
		boolean bJoker = hasBigJoker()&&hasSmallJoker();
		if(bJoker)
		{
			score += 1;
		}
		int boom_count = countBombs();
		score += boom_count;
		return score;
	}
	
	// sorts this hand and returns one card of each value
	public final CardHand uniqueCards()
	{
		// Sorts this hand in place as a side effect. The result keeps the first card of each value
		// and shares Slot objects with this hand.
		sortCards();
		CardHand dstHand = new CardHand();
		if(size>0)
		{
			dstHand.addCard(cards[0]);
			for(int i=1;i<size;++i)
			{
				if(cards[i].suit!=dstHand.cards[dstHand.size-1].suit)
				{
					dstHand.addCard(cards[i]);
				}
			}
		}
		return dstHand;
	}
	
	public final Vector findPairs()
	{
		Vector hand_list = new Vector();
		if(size>=2)
		{
			CardHand sorted = new CardHand();
			// Works on a sorted deep copy, so the returned sets hold new Slots rather than this
			// hand's cards.
			sorted.copyDeepFrom(this);
			sorted.sortCards();
			int prev_val = sorted.cards[0].suit;
			for(int i=1;i<sorted.size;i++)
			{
				if(prev_val==sorted.cards[i].suit)
				{
					CardHand set = new CardHand();
					set.addCard(sorted.cards[i-1]);
					set.addCard(sorted.cards[i]);
					hand_list.add(set);
					// Resetting prev_val to -1 keeps the pairs from overlapping. Example:
					// 8,8,8,8,5,5,3 gives [8,8], [8,8] and [5,5]; a triple gives one pair.
					prev_val = -1;
				}
				else
				{
					prev_val = sorted.cards[i].suit;
				}
			}
		}
		return hand_list;
	}
	
	public final Vector findTriples()
	{
		Vector hand_list = new Vector();
		if(size>=3)
		{
			CardHand sorted = new CardHand();
			sorted.copyDeepFrom(this);
			sorted.sortCards();
			int n = 1;
			int prev_val = -1;
			for(int i=0;i<sorted.size;i++)
			{
				if(prev_val==sorted.cards[i].suit)
				{
					if(++n==3)
					{
						CardHand set = new CardHand();
						set.addCard(sorted.cards[i-2]);
						set.addCard(sorted.cards[i-1]);
						set.addCard(sorted.cards[i]);
						hand_list.add(set);
						// After each triple the count restarts, so a group of four yields one
						// triple and leaves its fourth card unused.
						prev_val = -1;
						n = 1;
					}
				}
				else
				{
					prev_val = sorted.cards[i].suit;
					n = 1;
				}
			}
		}
		return hand_list;
	}
	
};
