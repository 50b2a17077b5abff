package com.calmedor.weightrecord.diet;

/**
 * The weight records' repository: callers reach the weight-chart DAO and the services through it
 * (getDao / getService of BaseRepository).
 */
public class WeightRepository extends BaseRepository {
}
