package com.galberio.selldroid.core;

import java.util.Map;
import java.util.Set;

/**
 * Describes a column type C used by QueryManager; C's name() must match getForName so saved keys
 * can be turned back into columns.
 */
public interface ColumnDescription<C> {
	public String name();
	
	/**
	 * Used as the column name in projections and WHERE clauses built by QueryManager.
	 */
	public String getName();
	
	/**
	 * Metoda ma zwracać domyślną implementację sortowania (najczęściej
	 * ASC po id). Rzadko może wymagać zmiany - nie jest to wymagane.
	 * @return obiekt implementujący SortingStrategy
	 */
	public SortingStrategy<C> getDefaultSortingStrategy();
	
	/**
	 * Należy zwracać obiekt, którego nazwa zgadza się z argumentem name
	 * @param name nazwa szukanego obiektu
	 * @return obiekt którego metoda name() zwraca wartość name
	 */
	public C getForName(String name);
	
	/**
	 * Należy zwrócić instancję klasy implementującej set.
	 * EnumSet wykorzysta wewnętrznie tablicę bitową co
	 * poprawi efektywność wykonania. HashSet nie powinna
	 * spowodować żadnych błędów.
	 * @return set dla danego obiektu
	 */
	public Set<C> getOptimisedSet();
	
	/**
	 * Należy zwrócić instancję klasy implementującej mapę.
	 * I analog EnumMap (poprawiający wydajność) do HashSet.
	 * @return Mapa do wewnętrznych użyć
	 */
	public <K> Map<C,K> getOptimisedMap();
}
